/*
 * Shows a full-screen promotion dialog for one randomly chosen entry of a shared list of Alert
 * records, painted with that entry's colours, text and button labels. showDialog picks a random
 * index, builds a fresh dialog over the same list and shows it, and onCreate then fills that
 * dialog's views through setupDialog. Every close path goes through dismissDialog, which reports
 * to one static listener shared by all instances and passes true only for the back key. The OK
 * button also opens the entry's store URL after a short delay.
 */
package com.obnerix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbevia.aispromotion.R;

import java.util.ArrayList;
import java.util.Random;

public class AISAlertDialog2 extends Dialog {

    LinearLayout alertLayout;
    TextView alertTitle, alertDesc, alertOk, alertCancel;
    ArrayList<Alert> alertList;
    String storeUrl;
    /**
     * The instance created by the most recent showDialog call, checked so that a second one is not
     * opened while it is visible.
     */
    AISAlertDialog2 shownDialog;
    /**
     * Index into alertList of the entry this dialog displays; showDialog sets it before show(), so
     * onCreate can read it.
     */
    int pos;
    public Context context;

    /**
     * Static, so one listener receives the dismiss events of every instance, and a later
     * registration replaces the earlier one.
     */
    private static OnAlertBackPressedListener onBackPressedListener;

    public AISAlertDialog2(Context context, ArrayList<Alert> alertList) {
        super(context, R.style.dialog_theme);

        this.context=context;
        this.alertList=alertList;

        for (Alert a:alertList) {
            Log.e("alert","Alert:"+a.getAlertGamePackageName());
        }


    }
     public static void setOnAlertBackPressedListener(OnAlertBackPressedListener listener){
         onBackPressedListener=listener;
     }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getAttributes().windowAnimations = R.style.AlertAnimation;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.ais_dialog_alert);
        // Back no longer cancels on its own, but the overridden onBackPressed still closes the
        // dialog through dismissDialog(true).
        setCancelable(false);


        alertLayout = (LinearLayout) findViewById(R.id.alertLayout);

        alertTitle = (TextView) findViewById(R.id.alertTitle);
        alertDesc = (TextView) findViewById(R.id.alertDesc);
        alertOk = (TextView) findViewById(R.id.alertOk);
        alertCancel = (TextView) findViewById(R.id.alertCancel);

        alertOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(false);

                // The store link opens 600 ms after the dismiss starts, using storeUrl as
                // setupDialog left it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                    }
                },600);
            }
        });
        alertCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(false);
            }
        });

        // Views exist only after setContentView, so the entry is applied here, from the pos given
        // by showDialog.
        setupDialog(pos);
    }

    //setup dialog view with next advertisement list
    boolean showDialog(Context context){
        //The case when dialog is already showing
        if(shownDialog!=null&&shownDialog.isShowing())return false;
        shownDialog=new AISAlertDialog2(context, alertList);

        //get random number to show any advertisement
        pos=new Random().nextInt(alertList.size());
        // a null or disabled alert has nothing to show or open
        if (alertList.get(pos)==null||alertList.get(pos).getStatus()==false)return false;
        // the new dialog sets itself up from its own pos in onCreate
        shownDialog.pos=pos;
        // This runs before show(), so the views may not exist yet; any exception is swallowed, and
        // onCreate applies the same entry again.
        try {
            shownDialog.setupDialog(pos);
        }catch (Exception e){
        }
        shownDialog.show();
        return true;
    }

    void setupDialog(int position){

        Alert alert=alertList.get(position);

        // A missing or disabled entry leaves the views as the layout defines them and leaves
        // storeUrl unchanged.
        if (alert==null||alert.getStatus()==false)return;

        storeUrl = alert.getAlertStoreUrl();

        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse,
        // and nothing here catches it.
        alertLayout.setBackgroundColor(Color.parseColor(alert.getAlertBackgroundColor()));
        alertTitle.setBackgroundColor(Color.parseColor(alert.getAlertHeaderColor()));
        alertTitle.setTextColor(Color.parseColor(alert.getAlertHeaderTextColor()));
        alertTitle.setText(alert.getAlertGameName());
        alertDesc.setTextColor(Color.parseColor("#123456"));
        alertDesc.setText(alert.getAlertMessage());

        alertOk.setTextColor(Color.parseColor(alert.getAlertButtonTextColor()));
        alertOk.setBackgroundColor(Color.parseColor(alert.getAlertButtonColor()));

        // The button text is a comma-separated pair, and the part holding a "0" labels Cancel; for
        // "Install_1,Later_0", Cancel reads "Later" and OK reads "Install". Text after "_" is
        // dropped. With a single part, strings[1] throws and both labels fall back. If neither
        // part holds a "0", both stay null. If both do, the second check wins.
        String[] strings=alert.getAlertButtonText().split(",");

        String ok=null,cancel=null;

        try {
            if (strings[0].contains("0")){
               cancel=strings[0].split("_")[0];
               ok=strings[1].split("_")[0];
            }
            if (strings[1].contains("0")){
               cancel=strings[1].split("_")[0];
               ok=strings[0].split("_")[0];
            }
        }
        catch (Exception e){
            ok="Ok";
            cancel="Cancel";
        }

        alertOk.setText(ok);

        alertCancel.setTextColor(Color.parseColor(alert.getAlertButtonTextColor()));
        alertCancel.setBackgroundColor(Color.parseColor(alert.getAlertButtonColor()));
        alertCancel.setText(cancel);
    }

    @Override
    public void onBackPressed() {
        dismissDialog(true);
    }

    /**
     * OK and Cancel pass false, and the back key passes true; the listener is told before the
     * dialog closes.
     */
    void dismissDialog(boolean backPressed){
        if (onBackPressedListener!=null){
            onBackPressedListener.onAlertBackPressed(backPressed);
        }
        dismiss();
    }
    public interface OnAlertBackPressedListener{
        void onAlertBackPressed(boolean isBackPressed);
    }
}
