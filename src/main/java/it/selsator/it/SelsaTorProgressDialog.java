/*
 * A progress dialog that picks one of three looks in onCreate from its flags. The billing view
 * steps a view animation on an image. The authorization-token view shows a button that dismisses
 * the dialog and runs a frame animation. The default view hides that button. The flags are read
 * only in onCreate, so they must be set before the first show, and the billing flag wins over the
 * token flag. show starts the chosen animation and dismiss stops it.
 */
package it.selsator.it;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

public class SelsaTorProgressDialog extends ProgressDialog {

    private Context mContext;
    private boolean smsSend = false;
    private TextView progress_send_mail_btn;
    private TextView progress_send_mail_label;
    private ImageView progress_img_animation;

    private AnimationDrawable frameAnimation;

    private Animation animation;

    /**
     * Besides choosing the layout, this flag chooses whether show and dismiss drive the view
     * animation or the frame animation.
     */
    private boolean mBillingView;

    private boolean mAutorizationToken;


    public SelsaTorProgressDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Factory for an indeterminate dialog that the user cannot cancel with back or an outside tap.
     */
    public static SelsaTorProgressDialog ctor(Context context)
    {
        SelsaTorProgressDialog dialog = new SelsaTorProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);

        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Android requires window features to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        if(mBillingView){

            setContentView(R.layout.progress_dialog_billing_layout);
            progress_img_animation = (ImageView) findViewById(R.id.progress_animation);

            animation = AnimationUtils.loadAnimation(getContext(),R.anim.progress_anim);
            animation.setInterpolator(new Interpolator() {
                private final int frameCount = 8;

                @Override
                public float getInterpolation(float input) {
                    // Quantizes progress into eighths: an input of 0.3 gives floor(2.4) / 8 =
                    // 0.25, so the image moves in eight discrete steps.
                    return (float) Math.floor(input * frameCount) / frameCount;
                }
            });
            // One full cycle of the eight steps lasts one second.
            animation.setDuration(1000);

            progress_img_animation.startAnimation(animation);

            return;
        }


        if(mAutorizationToken){

            setContentView(R.layout.progress_dialog_layout);

            progress_send_mail_btn = (TextView)findViewById(R.id.progress_send_mail_btn);
            progress_send_mail_btn.setVisibility(View.VISIBLE);

            progress_send_mail_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button only closes the dialog, which also stops its frame animation.
                    dismiss();

                }
            });
            progress_img_animation = (ImageView) findViewById(R.id.progress_animation);

            progress_send_mail_label = (TextView)findViewById(R.id.progress_send_mail_label);

            // The label is cleared unless smsSend was set before onCreate.
            if(!smsSend){
                progress_send_mail_label.setText("");
            }
            // The image's drawable must be an AnimationDrawable, or this cast throws.
            frameAnimation = (AnimationDrawable) progress_img_animation.getDrawable();

            // Linking the image as callback lets each frame redraw it; setVisible with restart
            // true resets the animation to its first frame.
            frameAnimation.setCallback(progress_img_animation);
            frameAnimation.setVisible(true, true);

            return;
        }




        setContentView(R.layout.progress_dialog_layout);

        progress_send_mail_btn = (TextView)findViewById(R.id.progress_send_mail_btn);
        progress_send_mail_btn.setVisibility(View.GONE);

        progress_img_animation = (ImageView) findViewById(R.id.progress_animation);

        progress_send_mail_label = (TextView)findViewById(R.id.progress_send_mail_label);

        // Either branch leaves the label empty.
        if(!smsSend){
            progress_send_mail_label.setText("");
        }else{

            progress_send_mail_label.setText("");
        }
        frameAnimation = (AnimationDrawable) progress_img_animation.getDrawable();

        frameAnimation.setCallback(progress_img_animation);
        frameAnimation.setVisible(true, true);




    }

    @Override
    public void show() {
        super.show();

        // The billing view's animation starts in onCreate, and again here, since dismiss cancels
        // it.
        if(!mBillingView) {
            // The frame animation runs only after the window is shown.
            frameAnimation.start();
        }else{
            progress_img_animation.startAnimation(animation);
        }



    }

    @Override
    public void dismiss() {
        // The animation is stopped before the window closes.
        if(mBillingView) {
            animation.cancel();
        }else{
            frameAnimation.stop();
        }

        super.dismiss();
    }

    /**
     * Read only in onCreate, so changes after the first show have no effect.
     */
    public boolean isSmsSend() {
        return smsSend;
    }

    public void setSmsSend(boolean smsSend) {
        this.smsSend = smsSend;
    }

    /**
     * Must be set before the first show; it also decides which animation show and dismiss use.
     */
    public void setBillingView(boolean b) {

        this.mBillingView = b;
    }

    /**
     * Takes effect only if the billing view is off and the flag is set before the first show.
     */
    public void setAutorizationTokenView(boolean b) {
        this.mAutorizationToken = b;

    }


}
