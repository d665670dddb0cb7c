/*
 * Shows a list of radio-station buttons and, when one is pressed, starts, stops or switches a
 * MusicService stream, passing the station's address as the "STREAM_URL" extra. Three static
 * fields track whether a stream is playing, which button started it and how many presses have
 * happened since the last interstitial ad. onPause writes these fields to a private preferences
 * file, and onResume reads them back, recolours the buttons to match and then clears the file.
 * onDestroy stops the service and clears the file as well. A red background marks the playing
 * station and green marks idle ones. Banner and interstitial ads are loaded in onCreate, and an
 * interstitial is offered on every fifth press.
 */
package com.vallavex.listenAllIndiaRadio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MainActivity extends AppCompatActivity {

    /**
     * True from the moment this activity starts MusicService until it stops it. Decides whether a
     * press starts, stops or switches a stream, and whether Back leaves the app.
     */
    private static boolean _is_running;
    /**
     * Resource id of the button whose stream is playing. It is read only while _is_running is
     * true, by start_this_stream to recolour and compare, and by onPause to save it.
     */
    private static int _previous_channel_button_id;
    /**
     * Counts station presses of every kind, whether start, stop or switch, since the last
     * interstitial. start_this_stream resets it to 0 when it reaches 5.
     */
    private static int _count_played;
    private AdView mAdView;
    /**
     * Kept loaded between showings, because the listener set in onCreate requests a new ad each
     * time one is closed.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // getSupportActionBar returns null when the theme has no action bar, so any exception from
        // hide is ignored and the layout still loads.
        try {
            getSupportActionBar().hide();
        }
        catch (Exception e) {
        }

        setContentView(R.layout.activity_main);

        // Reset on every creation. onResume, which runs after onCreate, may set it back to true
        // from the preferences file.
        _is_running = false;

        {
            // Sets the music stream to half its maximum volume each time the activity is created.
            // Integer division rounds down, so a maximum of 15 gives 7. Flag 0 shows no volume UI.
            AudioManager audioManager = (AudioManager) this
                    .getSystemService(Context.AUDIO_SERVICE);
            int streamType = AudioManager.STREAM_MUSIC;
            int volumeLevel = audioManager
                    .getStreamMaxVolume(streamType) / 2;
            audioManager.setStreamVolume(streamType, volumeLevel,
                    0);
        }


        // Any exception from initialising the Mobile Ads SDK or loading the banner is ignored, so
        // the activity still opens without a banner.
        try {
            MobileAds.initialize(MainActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });


            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }
        catch (Exception e) {
        }

        // Loaded once here. Reloading on close means an ad can be ready by the time the next fifth
        // press comes.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        });
    }

    @Override
    protected void onPause() {

        // The channel id is written only while a stream is playing, and onResume reads it only
        // when is_running is true, so a stale id is never used.
        SharedPreferences for_saving = getSharedPreferences("AIR_DATA_23424z423ss0", MODE_PRIVATE);
        SharedPreferences.Editor saving_editor;

        saving_editor = for_saving.edit();
        saving_editor.putBoolean("is_running", _is_running);
        if (_is_running == true)
            saving_editor.putInt("Button_ID_of_channel_running", _previous_channel_button_id);


        saving_editor.putInt("_count_played", _count_played);

        // commit writes synchronously, so the values are stored before the activity can be stopped
        // or killed after onPause.
        saving_editor.commit();

        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

        // Any exception in this block is swallowed. If the stored id matches no view, findViewById
        // returns null and the throw skips the rest of the block, including the count restore and
        // the clear.
        SharedPreferences for_fetching = null;
        try {

            for_fetching = getSharedPreferences("AIR_DATA_23424z423ss0",
                    MODE_PRIVATE);

            _is_running = for_fetching.getBoolean("is_running", false);
            if (_is_running == true) {

                _previous_channel_button_id = for_fetching.getInt(
                        "Button_ID_of_channel_running", 0);
                // Marks the restored station red so the screen shows which stream is still
                // playing.
                findViewById(_previous_channel_button_id)
                        .setBackgroundColor(Color.parseColor("#ffff8484"));

                findViewById(_previous_channel_button_id)
                        .requestFocus();

                try {
                    // The button is made focusable only long enough for requestFocus to take
                    // effect. Focusability is then removed so that later taps act as clicks rather
                    // than first moving focus.
                    Button buttonWithId = findViewById(_previous_channel_button_id);

                    buttonWithId.setFocusable(true);
                    buttonWithId.setFocusableInTouchMode(true);
                    buttonWithId.requestFocus();
                    buttonWithId.setFocusable(false);
                    buttonWithId.setFocusableInTouchMode(false);

                    buttonWithId.setBackgroundColor(Color.parseColor("#ffff8484"));

                }
                catch (Exception e) {
                }

            }
            else {

                // No stream was recorded, so every station button returns to idle green.
                turn_all_buttons_green();

            }


            _count_played = for_fetching.getInt("_count_played", 0);


            // The file is emptied once it has been read, and the values then live only in the
            // static fields until the next onPause writes them again. A launch with no pause in
            // between finds the defaults, false and 0.
            for_fetching.edit().clear().commit();


        }
        catch (Exception e) {
        }

    }

    /**
     * Shows a dialog with buffering and volume tips and a single OK button that only dismisses it.
     */
    public void help_button_pressed(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Help");
        builder.setMessage("Depending upon your internet connection it may take 3-20 seconds for radio to start.\n" + "\n" + "Sometimes the All India Radio's website itself is slow, so if radio doesnt work after 30 or so seconds try to stop and start radio station again by pressing its button.\n" + "\n" + "Make sure the volume is up.\n");

        builder.setPositiveButton("OK", null);

        // display dialog box
        AlertDialog alertDialog = builder.show();

        alertDialog.show();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * While a stream is playing, Back moves the whole task to the background instead of finishing
     * the activity. This keeps onDestroy, which stops the service, from running, so playback
     * continues.
     */
    @Override
    public void onBackPressed() {
        if (_is_running == true) {
            moveTaskToBack(true);
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the stream when the activity is destroyed, so playback does not outlive it. The
        // flag is cleared only after stopService returns without throwing.
        try {
            if (_is_running == true) {
                try {
                    stopService(new Intent(this, MusicService.class));
                    _is_running = false;
                }
                catch (Exception e) {
                }
            }
        }
        catch (Exception e) {
        }

        try {
            // Clearing the file here means the next launch starts idle, with every button green
            // and the press count at 0.
            SharedPreferences prefs = getSharedPreferences(
                    "AIR_DATA_23424z423ss0", MODE_PRIVATE);
            prefs.edit().clear().commit();
        }
        catch (Exception e) {
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Only direct Button children of the station layout are recoloured, and views nested deeper
     * are left alone. The same holds for disable_all_buttons and enable_all_buttons.
     */
    public void turn_all_buttons_green() {
        ViewGroup group = findViewById(R.id.linear_layout_all_radio_buttons);
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {
            View view = group.getChildAt(i);
            if (view instanceof Button) {
                view.setBackgroundColor(Color.parseColor("#ff8ae68a"));
            }
        }
    }

    /**
     * Called at the start of start_this_stream so a second press cannot act on half-updated state.
     * enable_all_buttons undoes it after the catch, so it runs even when an exception was thrown.
     */
    public void disable_all_buttons() {
        ViewGroup group = findViewById(R.id.linear_layout_all_radio_buttons);
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {
            View view = group.getChildAt(i);
            if (view instanceof Button) {
                view.setEnabled(false);
            }
        }
    }

    public void enable_all_buttons() {
        ViewGroup group = findViewById(R.id.linear_layout_all_radio_buttons);
        for (int i = 0, count = group.getChildCount(); i < count; ++i) {
            View view = group.getChildAt(i);
            if (view instanceof Button) {
                view.setEnabled(true);
            }
        }
    }

    /**
     * Handles one press in three cases. For example, with nothing playing, pressing A starts the
     * service with A's address, turns A red and stores A's id. Pressing B then stops the service,
     * restarts it with B's address, turns A green and B red, and stores B. Pressing B again stops
     * the service and turns B green.
     */
    private void start_this_stream(View view,int button_id, String stream){
        disable_all_buttons();

        try {

            if (_is_running == false) {
                Toast.makeText(MainActivity.this,
                        "Buffering. Please wait 10-20 seconds.",
                        Toast.LENGTH_LONG).show();

                Intent i = new Intent(MainActivity.this,
                        MusicService.class);
                i.putExtra("STREAM_URL", stream);

                // From Android 8.0 (API 26) the platform requires startForegroundService here,
                // which obliges the started service to call startForeground shortly afterwards.
                // Older versions use plain startService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(MainActivity.this, i);

                }
                else {
                    startService(i);
                }


                // The flag and stored id are set only after the start call returns. If it throws,
                // the catch leaves the previous state untouched.
                _is_running = true;
                findViewById(button_id).setBackgroundColor(Color
                        .parseColor("#ffff8484"));
                _previous_channel_button_id = button_id;
            }
            else if (_is_running == true) {
                // Pressing the playing station again toggles it off.
                if (_previous_channel_button_id == button_id) {
                    stopService(new Intent(
                            MainActivity.this,
                            MusicService.class));
                    _is_running = false;
                    findViewById(_previous_channel_button_id)
                            .setBackgroundColor(Color
                                    .parseColor("#ff8ae68a"));
                }
                else {
                    // A different station is chosen, so the current stream is stopped first, and a
                    // new Intent is then built with the new address.
                    stopService(new Intent(
                            MainActivity.this,
                            MusicService.class));

                    Toast.makeText(MainActivity.this,
                            "Buffering. Please wait 10-20 seconds.",
                            Toast.LENGTH_LONG).show();

                    Intent i = new Intent(MainActivity.this,
                            MusicService.class);
                    i.putExtra("STREAM_URL", stream);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ContextCompat
                                .startForegroundService(MainActivity.this, i);
                    }
                    else {
                        startService(i);
                    }

                    _is_running = true;
                    // The previous button must be turned green before _previous_channel_button_id
                    // is overwritten below, because afterwards its id is gone.
                    findViewById(_previous_channel_button_id)
                            .setBackgroundColor(Color
                                    .parseColor("#ff8ae68a"));
                    findViewById(button_id)
                            .setBackgroundColor(Color
                                    .parseColor("#ffff8484"));

                    _previous_channel_button_id = button_id;
                }
            }



        }
        catch (Exception e) {
            // Any exception from starting or stopping the service ends up here. The button state
            // may then be partly updated, but the buttons are still re-enabled below.
            Toast.makeText(
                    MainActivity.this,
                    "If radio doesnt work even after many tries, please feel free to email me.",
                    Toast.LENGTH_LONG).show();
        }

        enable_all_buttons();

        // Counted even for stops and failed starts. Presses 1 to 4 do nothing, and press 5 shows
        // the interstitial if one is loaded. The count then resets to 0 whether or not an ad was
        // shown.
        _count_played++;

        // show an interstitial ad every fifth play
        if (_count_played >= 5) {
            try {
                // isLoaded is checked because an ad that is still loading, or that failed to load,
                // cannot be shown. In that case this fifth press simply passes without an ad.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }


            }
            catch (Exception e) {
            }
            _count_played = 0;
        }
    }


    /**
     * Each handler passes its own button id and that station's stream address to
     * start_this_stream. The id must be that of the pressed button, since that view is recoloured
     * and its id stored for the next switch and for onPause.
     */
    public void air_raagam_start_stop_button_pressed(View view) {
        start_this_stream(view,R.id.air_raagam,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio139/playlist.m3u8");
    }
    public void air_fm_gold_start_stop_button_pressed(View view) { start_this_stream(view,R.id.air_fm_gold,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio005/playlist.m3u8"); }
    public void vividh_bharati_start_stop_button_pressed(View view) {start_this_stream(view,R.id.vividh_bharati,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio001/playlist.m3u8"); }
    public void air_fm_rainbow_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_fm_rainbow,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio004/playlist.m3u8"); }
    public void air_urdu_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_urdu,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio231/playlist.m3u8"); }
    public void air_punjabi_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_punjabi,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio138/playlist.m3u8"); }
    public void air_gujarati_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_gujarati,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio135/playlist.m3u8"); }
    public void air_malayalam_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_malayalam,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio230/playlist.m3u8"); }
    public void air_marathi_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_marathi,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio010/playlist.m3u8"); }
    public void air_bengali_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_bengali,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio134/playlist.m3u8"); }
    public void air_tamil_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_tamil,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio025/playlist.m3u8"); }
    public void air_telugu_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_telugu,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio141/playlist.m3u8"); }
    public void air_kannada_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_kannada,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio029/playlist.m3u8"); }
    public void air_assamese_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_assamese,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio133/playlist.m3u8"); }
    public void air_odia_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_odia,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio137/playlist.m3u8"); }
    public void service_north_east_start_stop_button_pressed(View view) {start_this_stream(view,R.id.service_north_east,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio140/playlist.m3u8"); }
    public void radio_kashmir_start_stop_button_pressed(View view) {start_this_stream(view,R.id.radio_kashmir,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio136/playlist.m3u8"); }
    public void fm_tragopan_kohima_start_stop_button_pressed(View view) {start_this_stream(view,R.id.fm_tragopan_kohima,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio220/playlist.m3u8"); }
    public void fm_rainbow_goa_start_stop_button_pressed(View view) {start_this_stream(view,R.id.fm_rainbow_goa,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio048/playlist.m3u8"); }
    public void air_shimla_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_shimla,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio042/playlist.m3u8"); }
    public void air_bhuj_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_bhuj,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio195/playlist.m3u8"); }
    public void air_jodhpur_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_jodhpur,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio088/playlist.m3u8"); }
    public void amrutvarshini_start_stop_button_pressed(View view) {start_this_stream(view,R.id.amrutvarshini,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio028/playlist.m3u8"); }
    public void vividh_bharati_bengaluru_start_stop_button_pressed(View view) {start_this_stream(view,R.id.vividh_bharati_bengaluru,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio026/playlist.m3u8"); }
    public void air_bengaluru_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_bengaluru,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio030/playlist.m3u8"); }
    public void sun_city_fm_jodhpur_start_stop_button_pressed(View view) {start_this_stream(view,R.id.sun_city_fm_jodhpur,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio089/playlist.m3u8"); }
    public void air_pune_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_pune,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio012/playlist.m3u8"); }
    public void air_rohtak_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_rohtak,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio188/playlist.m3u8"); }
    public void fm_rainbow_lucknow_start_stop_button_pressed(View view) {start_this_stream(view,R.id.fm_rainbow_lucknow,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio047/playlist.m3u8"); }
    public void air_jabalpur_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_jabalpur,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio167/playlist.m3u8"); }
    public void air_bhopal_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_bhopal,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio146/playlist.m3u8"); }
    public void fm_rainbow_mumbai_start_stop_button_pressed(View view) {start_this_stream(view,R.id.fm_rainbow_mumbai,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio008/playlist.m3u8"); }
    public void fm_gold_mumbai_start_stop_button_pressed(View view) {start_this_stream(view,R.id.fm_gold_mumbai,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio007/playlist.m3u8"); }
    public void samvadita_mumbai_start_stop_button_pressed(View view) {start_this_stream(view,R.id.samvadita_mumbai,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio009/playlist.m3u8"); }
    public void air_aadilabad_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_aadilabad,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio218/playlist.m3u8"); }
    public void air_mysuru_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_mysuru,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio177/playlist.m3u8"); }
    public void air_indore_start_stop_button_pressed(View view) {start_this_stream(view,R.id.air_indore,"http://air.pc.cdn.bitgravity.com/air/live/pbaudio212/playlist.m3u8"); }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {


        super.onConfigurationChanged(newConfig);

    }
}
