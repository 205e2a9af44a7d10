/*
 * Runs the account settings screen: back, change avatar, edit nickname, bind, and a logout button
 * that is forced visible only in engineer mode. Changing the avatar is a chain of callbacks.
 * pickImage asks for storage permissions, then opens the gallery. cropImageUri sends the chosen
 * image to UCrop for a square crop. onActivityResult uploads the cropped file. modifyAvatar saves
 * the first uploaded path on the user, then broadcasts a UserEvent and closes the page. A
 * StatefulLayout shows loading from the upload until the last request ends, and every failure path
 * returns it to content.
 */
package com.galvivo.module.personal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.galvivo.base.BaseActivity
import com.galvivo.engineer.EngineerConfig
import com.galvivo.net.BaseHttpService
import com.galvivo.net.BaseResult
import com.galvivo.net.OnHttpListener
import com.galvivo.net.resp.UploadResp
import com.galvivo.permissions.PermissionsCallback
import com.galvivo.permissions.PermissionsChecker
import com.galvivo.user.UserBindActivity
import com.galvivo.user.UserProvider
import com.galvivo.user.event.UserEvent
import com.galvivo.user.net.UserModel
import com.galvivo.utils.system.SystemProperty
import com.galvivo.utils.utils.BitmapUtils
import com.galvivo.video.R
import com.galvivo.views.StatefulLayout
import com.galvivo.views.widgets.CommonToast
import com.yalantis.ucrop.UCrop
import java.io.File
import java.util.HashMap
import org.greenrobot.eventbus.EventBus

/**
 * 设置页面
 */
class ActivityAccountManager : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * These are the storage permissions requested before the gallery opens.
         */
        private var mPermissions =
            arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )

        fun start(context: Context) {
            val starter = Intent(context, ActivityAccountManager::class.java)
            context.startActivity(starter)
        }

    }

    /**
     * A new checker is created on each pickImage call. onRequestPermissionsResult dereferences it
     * with !!, so it relies on pickImage having run first.
     */
    private var mPermissionsChecker: PermissionsChecker? =
        null //动态权限请求帮助类

    override fun doOnCreate() {
        setSystem()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<Button>(R.id.btn_avatar).setOnClickListener(this)
        findViewById<Button>(R.id.btn_logout).setOnClickListener(this)
        findViewById<Button>(R.id.btn_edit).setOnClickListener(this)
        findViewById<Button>(R.id.btn_bind)!!.setOnClickListener(this)
        // The bottom bar is padded by DP * 10 plus the navigation bar height, which keeps its
        // buttons clear of the navigation bar.
        findViewById<LinearLayout>(R.id.layout_bottom).setPadding(
            0, 0, 0,
            DP * 10 + SystemProperty.getNavigationBarHeight(this)
        )
        // Outside engineer mode, the logout button keeps whatever visibility the layout declares.
        if (EngineerConfig.getInstance().engineerMode) {//开发人员预览功能
            findViewById<Button>(R.id.btn_logout).visibility = View.VISIBLE
        }
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations after finish removes the exit transition.
        overridePendingTransition(0, 0)
    }

    private fun setSystem() {
        // The window fills the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account_manager
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        mPermissionsChecker!!.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result of UCrop's crop request uploads the image. The cropped file's Uri is
        // read from UCrop's output.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            val output: Uri? =
                UCrop.getOutput(data!!)
            // Loading stays on while the upload runs and also through modifyAvatar's edit request;
            // each failure branch switches back to content.
            findViewById<StatefulLayout>(R.id.stateful_layout).showLoading()
            BaseHttpService.uploadImage(output, object :
                OnHttpListener<UploadResp?>() {
                override fun onFailure(throwable: Throwable): Boolean {
                    super.onFailure(throwable)
                    throwable.printStackTrace()
                    findViewById<StatefulLayout>(R.id.stateful_layout).showContent()
                    CommonToast.show(throwable.message)
                    return true
                }

                override fun onSuccess(
                    uploadResp: UploadResp?
                ) {
                    // A null response, null data, or an empty data list counts as an upload error.
                    // This guarantees that modifyAvatar's data[0] exists.
                    if (uploadResp == null || uploadResp.data == null
                        || uploadResp.data.isEmpty()
                    ) {
                        findViewById<StatefulLayout>(R.id.stateful_layout).showContent()
                        CommonToast.show("上传出错")
                        return
                    }
                    modifyAvatar(uploadResp)
                }
            })
        }
    }

    private fun cropImageUri(uri: Uri?) {
        // Each crop writes to a new file in the external cache directory, named by
        // BitmapUtils.createFileName.
        val file = File(externalCacheDir, BitmapUtils.createFileName())
        // The crop is fixed at 1:1 and the result is capped at 256 by 256. For example, an 800 by
        // 800 crop is scaled down to 256 by 256.
        UCrop.of(uri!!, Uri.fromFile(file))
            .withAspectRatio(1f, 1f)
            .withMaxResultSize(256, 256)
            .start(this)
    }

    /**
     * Each view id matches at most one of these independent checks, so a single click runs only
     * one action.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.iv_back) {
            finish()
        }
        if (view.id == R.id.btn_edit) {
            // This page closes before the editor opens for the nickname.
            finish()
            ActivityMiniEditor.start(this, ActivityMiniEditor.MODIFY_NICK_NAME_TYPE)
        }
        if (view.id == R.id.btn_avatar) {
            pickImage()
        }
        if (view.id == R.id.btn_bind) {
            startActivity(Intent(this, UserBindActivity::class.java))
        }
        if (view.id == R.id.btn_logout) {
            exitAccount()
        }
    }

    private fun exitAccount() {
        // The user is logged out before the page closes and the toast appears.
        UserProvider.getInstance().logout()
        finish()
        CommonToast.show("退出账号成功！")
    }

    private fun modifyAvatar(uploadResp: UploadResp) {
        val map: MutableMap<String, String> =
            HashMap()
        // Only the path of the first uploaded entry is sent, under the key avatar.
        map["avatar"] =
            uploadResp.data[0].path
        UserProvider.getInstance().editUser(
            map,
            object : OnHttpListener<BaseResult<UserModel>?>() {
                override fun onFailure(throwable: Throwable): Boolean {
                    findViewById<StatefulLayout>(R.id.stateful_layout)!!.showContent()
                    CommonToast.show("修改失败！")
                    return true
                }

                override fun onSuccess(
                    baseResult: BaseResult<UserModel>?
                ) {
                    findViewById<StatefulLayout>(R.id.stateful_layout).showContent()
                    // The page closes first. Then the toast shows and UserEvent(4) goes to the
                    // default EventBus subscribers.
                    finish()
                    CommonToast.show("修改成功！")
                    EventBus.getDefault().post(UserEvent(4))
                }
            })
    }

    private fun pickImage() {
        mPermissionsChecker = PermissionsChecker(this)
        mPermissionsChecker!!.requestPermissions(
            mPermissions,
            object : PermissionsCallback {
                override fun onGranted() {
                    val intent = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    // The callback ignores the request and result codes. It crops only when an
                    // intent with a data Uri comes back, so cancelling the pick does nothing.
                    startActivityWithCallback(intent) { _, _, data ->
                        if (data != null && data.data != null) {
                            cropImageUri(
                                data.data
                            )
                        }
                    }
                }

                override fun onDenied(lackPermissions: List<String>) {
                    // If permission is denied, the gallery is never opened and only a toast is
                    // shown.
                    CommonToast.show("获取权限失败！")
                }
            })
    }
}
