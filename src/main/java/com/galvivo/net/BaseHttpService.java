/*
 * Uploads files to the API host's doUpload.do endpoint. uploadImage calls compressAndUpload with
 * fixed settings. compressAndUpload turns the content Uri into a file path, then on the io
 * scheduler decodes, scales, compresses and saves the bitmap to a file. On the main thread it
 * uploads that file through uploadFile, which hands it to HttpFilePostRequester. Upload failure
 * reaches the listener as onFailure, errors while preparing the file as onError, and a result as
 * onSuccess after the saved file is deleted.
 */
package com.galvivo.net;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.galvivo.exception.BaseException;
import com.galvivo.net.resp.UploadResp;
import com.galvivo.net.upload.FormFile;
import com.galvivo.net.upload.HttpFilePostRequester;
import com.galvivo.net.upload.IUploadListener;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.BitmapUtils;
import com.galvivo.utils.utils.GsonHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseHttpService {

    /**
     * Reads the "_data" column of the first row. Any exception, such as a null cursor or a missing
     * column, falls back to the Uri's own path.
     */
    private static String getRealPathFromUri(Uri contentUri) {
        String path = null;
        try{
            String[] proj = {"_data"};
            Cursor cursor = GlobalApp.appContext.getContentResolver().query(contentUri, proj, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(proj[0]);
            path = cursor.getString(columnIndex);
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
            path = contentUri.getPath();
        }
        return path;
    }

    public static void uploadFile(String type, Map<String, String> data,
                                  List<FormFile> formFiles, IUploadListener listener){
        // The endpoint is the host from ApiDnsManager followed by a fixed relative path.
        String url = ApiDnsManager.getApiHost() + "api/upload/doUpload.do";
        HttpFilePostRequester.getInstance().upload(url, type, data, formFiles, listener);
    }

    public static void compressAndUpload(final Map<String, String> map, final double width, final int quality, Uri contentUri, final OnHttpListener<String> listener){
        // The content query runs on the calling thread, before the Observable moves work to the io
        // scheduler.
        final String realPath = getRealPathFromUri(contentUri);
        Observable.create((ObservableOnSubscribe<File>) emitter -> {
            // decodeFile returns null for a path it cannot decode, so the next line throws and the
            // error goes to the second subscribe consumer as listener.onError.
            Bitmap bitmap = BitmapFactory.decodeFile(realPath);
            DLog.d("bmp before size=" + bitmap.getByteCount());
            // Passes width with the height that keeps the aspect ratio: 1000x500 with width 256
            // gives 256 and 128. A width of 0 or below keeps the size.
            if (width > 0) {
                bitmap = BitmapUtils.scale(bitmap, width, (float) bitmap.getHeight() / bitmap.getWidth() * width);
            }
            bitmap = BitmapUtils.compress(bitmap, quality);
            DLog.d("bmp after size=" + bitmap.getByteCount());
            emitter.onNext(new File(BitmapUtils.saveToFile(bitmap)));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    List<FormFile> files = new ArrayList<>();
                    String filePath = file.getPath();
                    // The server-side name is a generated unique name plus the saved file's
                    // extension; for a saved path ending in a.png, the name ends in .png.
                    String fileName = CommonUtils.generateUniqueName() + filePath.substring(filePath.lastIndexOf("."), filePath.length());
                    // The file goes under the multipart field "files".
                    files.add(new FormFile(fileName, file, "files"));
                    uploadFile("", map, files, new IUploadListener(){
                        @Override
                        public void onUploadFailed(String failmsg){
                            super.onUploadFailed(failmsg);
                            if (listener != null){
                                listener.onFailure(new BaseException(failmsg));
                            }
                        }

                        @Override
                        public void onUploadSuccess(String result){
                            try{
                                // The saved file is deleted only on success; if the upload fails,
                                // it stays on disk. If deleting it or listener.onSuccess throws,
                                // the listener gets onFailure.
                                FileUtils.deleteFile(file);
                                if (listener != null){
                                    listener.onSuccess(result);
                                }
                            }catch (Throwable throwable){
                                throwable.printStackTrace();
                                if (listener != null){
                                    listener.onFailure(throwable);
                                }
                            }
                        }
                    });
                }, throwable -> {
                    // Errors raised while decoding, scaling, compressing or saving end here,
                    // separately from upload failures.
                    if (listener != null){
                        listener.onError(throwable);
                    }
                });
    }

    /**
     * Fixed settings: width 256, quality 80, no extra form fields. An empty response becomes a
     * failure; anything else is parsed as UploadResp.
     */
    public static void uploadImage(Uri contentUri, final OnHttpListener<UploadResp> listener){
        // A null map means no extra form fields are sent with the image.
        compressAndUpload(null, 256, 80, contentUri, new OnHttpListener<String>(){
            @Override
            public boolean onFailure(Throwable e){
                // Passes the wrapped listener's return value back unchanged.
                return listener.onFailure(e);
            }

            @Override
            public void onSuccess(String result) throws Throwable{
                if (TextUtils.isEmpty(result)){
                    listener.onFailure(new BaseException("上传出错"));
                }else{
                    UploadResp uploadResp = GsonHelper.getInstance().fromJson(result, UploadResp.class);
                    listener.onSuccess(uploadResp);
                }
            }
        });
    }
}
