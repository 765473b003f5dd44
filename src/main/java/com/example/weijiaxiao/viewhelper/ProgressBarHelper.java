/*
 * Keeps one process-wide ProgressDialog behind a lazily created singleton with chained setters.
 * createProgress must be called first with a Context; until then every setter and show do nothing.
 * Each createProgress replaces the held dialog without dismissing the previous one, so isShowing
 * and disMiss act only on the newest dialog.
 */
package com.example.weijiaxiao.viewhelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressBarHelper {
    private ProgressDialog progressDialog;
    private ProgressBarHelper(){
    }
    /**
     * The holder class is initialised on the first getInstance call, so the single instance is
     * created lazily and, through class initialisation, only once.
     */
    public static class SingleClass{
        private final static ProgressBarHelper PROGRESS_BAR_HELPER=new ProgressBarHelper();
    }
    public static ProgressBarHelper getInstance(){
        return SingleClass.PROGRESS_BAR_HELPER;
    }
    /**
     * Returns the same singleton, so calls can be chained, e.g.
     * createProgress(ctx).setMessage(m).show().
     */
    public ProgressBarHelper createProgress(Context context){
        progressDialog=new ProgressDialog(context);
        return getInstance();
    }
    /**
     * Like every setter below, this is a no-op while no dialog exists and returns the singleton
     * for chaining.
     */
    public ProgressBarHelper setIsCanceled(boolean i){
        if(progressDialog!=null){
            progressDialog.setCancelable(i);
        }
        return getInstance();
    }
    public ProgressBarHelper setStyle(int i){
        if(progressDialog!=null){
            progressDialog.setProgressStyle(i);
        }
        return getInstance();
    }
    public ProgressBarHelper setMessage(String msg){
        if(progressDialog!=null){
            progressDialog.setMessage(msg);
        }
        return getInstance();
    }
    public ProgressBarHelper setOnCancelListener(DialogInterface.OnCancelListener cancelListener){
        if(progressDialog!=null){
            progressDialog.setOnCancelListener(cancelListener);
        }
        return getInstance();
    }
    public ProgressBarHelper setOnDisMissListener(DialogInterface.OnDismissListener dismissListener){
        if(progressDialog!=null){
            progressDialog.setOnDismissListener(dismissListener);
        }
        return getInstance();
    }
    public ProgressBarHelper setOnShowListener(DialogInterface.OnShowListener showListener){
        if(progressDialog!=null){
            progressDialog.setOnShowListener(showListener);
        }
        return getInstance();
    }
    public ProgressBarHelper setCancledOnTouchOutSize(boolean cancledOnTouchOutSize){
        if(progressDialog!=null){
            progressDialog.setCanceledOnTouchOutside(cancledOnTouchOutSize);
        }
        return getInstance();
    }
    public ProgressBarHelper show(){
        if(progressDialog!=null){
            progressDialog.show();
        }
        return getInstance();
    }

    /**
     * Reports false when no dialog has been created yet.
     */
    public boolean isShowing(){
        if(progressDialog!=null){
            return progressDialog.isShowing();
        }else {
            return false;
        }
    }

    public void disMiss(){
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }
}
