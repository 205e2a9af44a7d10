/*
 * Has no setters or constructor arguments, so only reflection-based deserialization can fill data
 * and path.
 */
package com.galvivo.net.resp;

import java.util.List;

/**
 * Reply of the upload endpoint: {code, data:[{path}]}, path being the stored file's URL.
 */
public class UploadResp {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
