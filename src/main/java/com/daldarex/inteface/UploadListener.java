/*
 * Upload callback base: progress has an empty default, other hooks must be overridden.
 */
package com.daldarex.inteface;

public abstract class UploadListener {
    public void onProgress(Integer progress) {}
    public abstract void onSuccess(String result);
    public abstract void onFailure(String info);
    public abstract void onStart();
    public abstract void onFinish();
}
