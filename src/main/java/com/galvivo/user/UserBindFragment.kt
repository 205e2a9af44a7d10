/*
 * Collects nickname, email and password, validates them and sends a bind request through
 * UserProvider. initView prefills nickname and email from the cached user. Tapping the bind button
 * runs doBindAction, which calls checkInput; that throws a BaseException at the first broken rule,
 * which is then shown as a toast. Once the input is valid the layout shows loading until the
 * response arrives; a 200 code closes the activity.
 */
package com.galvivo.user

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.galvivo.base.BaseFragment
import com.galvivo.exception.BaseException
import com.galvivo.net.BaseResult
import com.galvivo.net.OnHttpListener
import com.galvivo.user.net.UserModel
import com.galvivo.utils.utils.StringUtils
import com.galvivo.views.StatefulLayout
import com.galvivo.views.widgets.CommonToast

class UserBindFragment : BaseFragment(), View.OnClickListener {

    // 昵称
    private var mNick : String? = null
    // Email
    private var mEmail : String? = null
    // 密码
    private var mPass : String? = null
    // 确认密码
    private var mRepass : String? = null
    // 记住密码
    private var mRememberPwd = false

    private var mUserCache : UserModel? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_user_bind
    }

    override fun initView() {
        mUserCache = UserProvider.getInstance().read()
        view!!.findViewById<TextView>(R.id.tv_bind)?.setOnClickListener(this)
        view!!.findViewById<EditText>(R.id.et_nick)?.setText(mUserCache?.getUser()?.getNickname() ?: "")
        view!!.findViewById<EditText>(R.id.et_email)?.setText(mUserCache?.getUser()?.getEmail() ?: "")
    }

    override fun onClick(v: View?) {
        if (R.id.tv_bind == v?.id) { // 绑定
            doBindAction()
        }
    }

    /**
     * Reads all four fields into the members, then checks in a fixed order and throws at the first
     * failure; e.g. a valid nickname and email with password "12345" fails the six-character
     * minimum before the confirmation is looked at.
     */
    private fun checkInput() {
        mNick = view!!.findViewById<EditText>(R.id.et_nick)?.text.toString()
        mEmail = view!!.findViewById<EditText>(R.id.et_email)?.text.toString()
        mPass = view!!.findViewById<EditText>(R.id.et_password)?.text.toString()
        mRepass = view!!.findViewById<EditText>(R.id.et_repassword)?.text.toString()

        // 昵称
        if (TextUtils.isEmpty(mNick)) {
            throw BaseException("昵称不能为空")
        }
        // Counts UTF-16 chars: 10 is allowed, 11 is rejected.
        if (mNick!!.length > 10) {
            throw BaseException("昵称不能超过10个字符！")
        }

        // Email
        if (TextUtils.isEmpty(mEmail)) {
            throw BaseException("邮箱不能为空")
        }
        if (mEmail!!.length > 50) {
            throw BaseException("邮箱不能超过50位")
        }
        if (!StringUtils.isEmail(mEmail)) {
            throw BaseException("邮箱不合法!")
        }
        if (TextUtils.isEmpty(mPass)) {
            throw BaseException("密码不能为空")
        }
        // Together with the next check, accepted lengths are 6 to 12 inclusive.
        if (mPass!!.length < 6) {
            throw BaseException("密码不能小于6位")
        }
        if (mPass!!.length > 12) {
            throw BaseException("密码不能大于12位")
        }
        if (TextUtils.isEmpty(mRepass)) {
            throw BaseException("确认密码不能为空")
        }
        // The confirmation must match exactly, case included.
        if (!TextUtils.equals(mPass, mRepass)) {
            throw BaseException("密码不一致！")
        }
    }

    private fun doBindAction() {
        try {
            checkInput()
            // Loading is shown only after validation passes, so invalid input never hides the
            // form.
            view!!.findViewById<StatefulLayout>(R.id.layout_stateful)?.showLoading()

            UserProvider.getInstance().requestBindPassword(
                mEmail, mPass, mNick, object : OnHttpListener<BaseResult<UserModel>>() {
                    override fun onFailure(e: Throwable): Boolean {
                        CommonToast.getInstance().showError(e.message)
                        // Restores the form so the user can retry after the error toast.
                        view?.findViewById<StatefulLayout>(R.id.layout_stateful)?.showContent()
                        return true
                    }

                    override fun onSuccess(result: BaseResult<UserModel>?) {
                        view?.findViewById<StatefulLayout>(R.id.layout_stateful)?.showContent()
                        // Only code 200 counts as success; a null result or any other code goes to
                        // the error branch.
                        if (result != null && result.getCode() == 200) {
                            CommonToast.getInstance().showSuccess("设置成功！")
                            activity?.finish()
                        } else {
                            // The catch in doBindAction only takes BaseException, so this plain
                            // Exception is not handled there.
                            throw Exception(result?.getMessage() ?: "设置失败，请稍后再试！")
                        }
                    }
                }
            )
        } catch (e : BaseException) {
            // Shows the message of whichever validation rule failed first.
            CommonToast.show(e.message)
        }
    }
}
