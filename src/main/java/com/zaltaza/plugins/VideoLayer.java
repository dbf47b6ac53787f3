/*
 * A full-screen activity plays a raw video resource, found by name, on a SurfaceView and closes
 * itself when playback completes, fails, or cannot be set up. onCreate inflates the layout,
 * registers the activity as the surface callback and prepares the MediaPlayer. Playback starts in
 * surfaceCreated, because the player needs a surface to draw on. onPause and onResume pause and
 * restart the player using bShouldResume and bSurfaceCreated, and onDestroy releases the player
 * and unregisters the callback.
 */
package com.zaltaza.plugins;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

public class VideoLayer extends Activity implements SurfaceHolder.Callback
{
    private static String tag = "jiwushuang";
    /**
     * Stays null when a resource is missing or setup throws; play() then finishes the activity.
     */
    MediaPlayer mediaPlayer;

    String filepath;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;

    boolean bFirstCreated = true;
    boolean bHaveNextVedio = true;

    /**
     * Set only when onPause actually paused a playing video, so onResume never starts a player
     * that was idle or already done.
     */
    boolean bShouldResume = false;
    /**
     * Tracks whether a surface exists, because start() without one would show nothing.
     */
    boolean bSurfaceCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playVideoOnCreate();
    }

    void playVideoOnCreate()
    {
        try {

            // getIdentifier returns 0 for a missing resource; the check below turns any 0 into an
            // immediate finish.
            int layoutId =  getResources().getIdentifier("videoplayer","layout",this.getPackageName());
            Log.d(tag,"layoutId id =" + String.valueOf(layoutId));
            setContentView(layoutId);

            int surfaceViewId = getResources().getIdentifier("surfaceView","id",this.getPackageName());
            Log.d(tag,"resource id =" + String.valueOf(surfaceViewId));
            surfaceView = findViewById(surfaceViewId);
            surfaceHolder = surfaceView.getHolder();
            // The callback is registered before the resource check, so surfaceCreated may still
            // call play(), which finishes if mediaPlayer is null.
            surfaceView.getHolder().addCallback(this);

            int videoResId =  getResources().getIdentifier("cp_loading","raw",this.getPackageName());
            if(layoutId != 0
                    && surfaceViewId != 0
                    && videoResId != 0)
            {
                // MediaPlayer.create returns a player already prepared, or null on failure.
                mediaPlayer = MediaPlayer.create(getBaseContext(), videoResId);

                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else
            {
                onPlayVideoFinish();
            }
        }
        catch (Exception e)
        {
            onPlayVideoFinish();
        }


    }

    /**
     * The single exit path for completion, playback error and setup failure.
     */
    void onPlayVideoFinish()
    {
        Log.d(tag,"play video finish");
        finish();
    }

    void play() {
        try {
            if (mediaPlayer != null) {
                // close the activity when the video ends
                Log.d(tag,"completion listener");
                // Listeners are reattached each time a new surface calls play(), replacing the
                // previous ones.
                mediaPlayer.setOnCompletionListener(new OnCompletionListener(){
                    public void onCompletion(MediaPlayer arg0) {
                        // finish when completion
                        onPlayVideoFinish();
                    }
                });

                Log.d(tag,"error listener");
                mediaPlayer.setOnErrorListener(new OnErrorListener(){
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                       // finish on error
                        Log.d(tag,"call onError");
                        onPlayVideoFinish();
                        // Returning false marks the error as unhandled, which makes MediaPlayer
                        // also invoke the completion listener.
                        return false;
                    }
                });

                // The display must be attached before start() or the video plays without a
                // picture.
                mediaPlayer.setDisplay(surfaceHolder);
                Log.d(tag,"start play");
                mediaPlayer.start();
            } else {
                finish();
            }
        } catch (IllegalArgumentException e) {
            onPlayVideoFinish();
            e.printStackTrace();
        } catch (IllegalStateException e) {
            onPlayVideoFinish();
            e.printStackTrace();
        }
        catch (Exception e)
        {
            onPlayVideoFinish();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(tag,"onDestroy");
        if (mediaPlayer != null) {
            // Listeners and display are detached before release so no callback reaches a finishing
            // activity.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setDisplay(null);
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
            surfaceHolder = null;
            surfaceView = null;
        }
        super.onDestroy();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public void onPause() {
        Log.d(tag,"call onPause");
        // A completed or never-started player is not playing, so it is neither paused nor flagged.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            Log.d(tag,"call mediaPlayer.pause");

            bShouldResume = true;
            mediaPlayer.pause();
        }

        super.onPause();
    }

    public void onResume() {
        super.onResume();

        Log.d(tag,"call onResume");
        // The flag is cleared even without a surface; in that case surfaceCreated restarts
        // playback through play(), continuing from the paused position.
        if(bShouldResume && mediaPlayer != null){
            bShouldResume = false;

            Log.d(tag,"call mediaPlayer.start");
            if (bSurfaceCreated) {
                mediaPlayer.start();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(tag, "call in sc");
        bSurfaceCreated = true;
        play();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(tag, "call in sd");
        // No pause here, because onPause already handles pausing.
        bSurfaceCreated = false;
    }
}
