/*
 * Hosts UserBindFragment from its layout, closes when the back icon is tapped, and passes every
 * activity result on to that fragment.
 */
package com.galvivo.user

import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.galvivo.base.BaseActivity

class UserBindActivity : BaseActivity(), View.OnClickListener {

    var mFragmentBind : UserBindFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_user_bind
    }

    override fun doOnCreate() {
        // Null if the layout has no fragment with this id, in which case forwarded results are
        // simply dropped.
        mFragmentBind = supportFragmentManager.findFragmentById(R.id.fragment_bind) as UserBindFragment?
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (R.id.iv_back == v.id) {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after the base handling so the bind fragment also receives the result.
        mFragmentBind?.onActivityResult(requestCode, resultCode, data)
    }

    companion object
}
