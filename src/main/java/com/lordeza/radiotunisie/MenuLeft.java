/*
 * Drives a drawer menu that lists nine live radio streams, plus the header controls that show and
 * toggle what is playing. The constructor binds a ListView to a static station list shared by
 * every instance, seeds that list on first use, and restores the playing label from the list's
 * flags or from PlayerService before wiring the list and header clicks. A list click flips the
 * clicked station's played flag, clears the rest and stops any current stream. It then sends
 * PlayerService an intent whose "o" extra is "play" or "fermer", updating header text, analytics
 * and a per-station play counter kept in shared preferences. Every fifth counted play of a station
 * opens a dialog offering to open or install that station's app. The static fields let
 * pausePlaying be called without an instance, but only after a constructor has set menu, header
 * and the adapter.
 */
package com.lordeza.radiotunisie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lordeza.adapter.RadioAdapter;
import com.lordeza.object.AppController;
import com.lordeza.object.Radio;
import com.lordeza.service.PlayerService;
import com.lordeza.widget.CustomTextView;

import java.util.ArrayList;

/**
 * One onClick below serves the menu header, the menu's close button and all five header controls
 * registered at the end of the constructor.
 */
public class MenuLeft implements View.OnClickListener {


    ListView radio;
    /**
     * Static, so the list and each station's played flag outlive a single MenuLeft; a later
     * constructor finds it non-empty and restores the playing label from it instead of reseeding.
     */
    static ArrayList<Radio> arrayRadio = new ArrayList<Radio>();
    Activity activity;
    DrawerLayout drawer;
    /**
     * c, header, menu and radioAdapter are static and overwritten by every constructor call, so
     * the static pausePlaying acts on the views of the most recently built menu and needs a
     * constructor to have run first.
     */
    static Context c;
    static View header;
    static RadioAdapter radioAdapter;
    static View menu;
    /**
     * The station last clicked in the list or replayed from the live control, kept even when that
     * click stopped it so the live control can restart it; null until the first such click.
     */
    static Radio lastPlay = null;

    /**
     * menu must contain list_application, txt1, header_menu and btn_fermer, and header must
     * contain enligne, ic_micro, live, ic_retour, ic_menu_2, ic_menu and logo, since each is
     * looked up and cast without checks.
     */
    public MenuLeft(DrawerLayout drawer, View menu, View header, Context c, Activity act) {

        MenuLeft.menu = menu;
        MenuLeft.c = c;
        this.drawer = drawer;
        MenuLeft.header = header;
        this.activity = act;
        radio = (ListView) menu.findViewById(R.id.list_application);
        radio.setClickable(false);
        // The adapter wraps the static list itself, so flag changes made anywhere in this class
        // appear after notifyDataSetChanged.
        radioAdapter = new RadioAdapter(c, arrayRadio);
        radio.setAdapter(radioAdapter);

        // On a later construction, the first station flagged as played sets the menu caption and
        // header name, and the mic icon switches to the pause image.
        if (arrayRadio.size() != 0) {
            for (int k = 0; k < arrayRadio.size(); k++) {
                Radio r = arrayRadio.get(k);
                if (r.getIsPlayed() == 1) {
                    ((CustomTextView) menu.findViewById(R.id.txt1)).setText("الآن على " + r.getLibelle());
                    ((CustomTextView) header.findViewById(R.id.enligne)).setText(r.getLibelle());
                    ((ImageView) header.findViewById(R.id.ic_micro)).setImageResource(R.drawable.ic_pause_stream);
                    break;
                }
            }
        } else {

            // First construction seeds the stations; each gets a numeric code from 1 to 9, a
            // label, an icon, the package name of its own app and a stream URL.
            Radio r3 = new Radio(3, "إذاعة صفاقس", R.drawable.ic_sfax, "com.lordeza.radiosfax", "http://stream.radio.example:80/sfax");
            Radio r2 = new Radio(2, " إذاعة تطاوين", R.drawable.ic_tataouine, "com.lordeza.radiotatouine", "http://stream.radio.example:80/tataouine");
            Radio r1 = new Radio(1, "الإذاعة الوطنية", R.drawable.ic_nationale, "com.lordeza.radionationale", "http://stream.radio.example/nationale");
            Radio r6 = new Radio(6, "إذاعة الشباب", R.drawable.ic_jeune, "com.lordeza.radiojeune", "http://stream.radio.example:80/jeunes");
            Radio r5 = new Radio(5, "إذاعة الكاف", R.drawable.ic_kef, "com.lordeza.radiokef", "http://stream.radio.example:80/kef");
            Radio r4 = new Radio(4, "إذاعة المنستير", R.drawable.ic_monastir, "com.lordeza.radiomonastir", "http://stream.radio.example:80/monastir");
            Radio r9 = new Radio(9, "الإذاعة الدولية", R.drawable.ic_rtci, "com.lordeza.radiortci", "http://stream.radio.example:80/rtci");
            Radio r8 = new Radio(8, "الإذاعة الثقافية", R.drawable.ic_culture, "com.lordeza.radioculture", "http://stream.radio.example:80/culturelle");
            Radio r7 = new Radio(7, "إذاعة قفصة", R.drawable.ic_gafsa, "com.lordeza.radiogafsa", "http://stream.radio.example:80/gafsa");
            // List order differs from code order (codes 1, 9, 6, 8, 3, 4, 5, 7, 2 from the top),
            // so a click position is a list index and not a code; addRadioPlayed keys its counters
            // on the code.
            arrayRadio.add(r1);
            arrayRadio.add(r9);
            arrayRadio.add(r6);
            arrayRadio.add(r8);
            arrayRadio.add(r3);
            arrayRadio.add(r4);
            arrayRadio.add(r5);
            arrayRadio.add(r7);
            arrayRadio.add(r2);
        }
        // When PlayerService still holds a player, its libelle overrides the caption and the
        // station whose label equals it exactly is flagged; flags already set on other stations
        // are left as they were.
        if (PlayerService.exoPlayer != null) {
            ((CustomTextView) menu.findViewById(R.id.txt1)).setText("الآن على " + PlayerService.libelle);
            ((CustomTextView) header.findViewById(R.id.enligne)).setText(PlayerService.libelle);
            ((ImageView) header.findViewById(R.id.ic_micro)).setImageResource(R.drawable.ic_pause_stream);
            for (int k = 0; k < arrayRadio.size(); k++) {
                Radio r = arrayRadio.get(k);
                if (r.getLibelle().equals(PlayerService.libelle)) {
                    r.setIsPlayed(1);
                    break;
                }
            }
        }
        // Needed because the adapter was attached before the seeding and flag changes above.
        radioAdapter.notifyDataSetChanged();
        radio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
                // With no connected network nothing changes and only a toast is shown.
                if (getConnexionInternet()) {
                    Intent i = new Intent(c, PlayerService.class);
                    Radio r = null;
                    // Toggle the clicked station and clear every other one
                    for (int k = 0; k < arrayRadio.size(); k++) {

                        r = arrayRadio.get(k);
                        if (k == position) {
                            if (r.getIsPlayed() == 0) r.setIsPlayed(1);
                            else r.setIsPlayed(0);
                        } else {
                            r.setIsPlayed(0);
                        }

                        arrayRadio.set(k, r);
                    }

                    // Example: clicking position 2 while it is already flagged sets it to 0 and
                    // clears the rest, so the branch below sends "fermer"; clicking it again sets
                    // it to 1 and sends "play".
                    r = arrayRadio.get(position);
                    // Recorded whether this click starts or stops the station, so the live control
                    // can later resume it.
                    lastPlay = r;

                    // Any running stream is stopped first, before the service is told which
                    // station to play or to close.
                    if (PlayerService.exoPlayer != null) {
                        PlayerService.StopCurrentMp3();
                    }
                    if (r.getIsPlayed() == 1) {

                        // The service receives the stream URL, station code and label, and the "o"
                        // extra selects the action.
                        i.putExtra("url", r.getPlayed());
                        i.putExtra("code", r.getCode());
                        i.putExtra("libelle", r.getLibelle());
                        i.putExtra("o", "play");


                        ((CustomTextView) menu.findViewById(R.id.txt1)).setText("الآن على " + r.getLibelle());
                        ((CustomTextView) header.findViewById(R.id.enligne)).setText(r.getLibelle());
                        ((ImageView) header.findViewById(R.id.ic_micro)).setImageResource(R.drawable.ic_pause_stream);

                        ((AppController) activity.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
                        Tracker t = ((AppController) activity.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
                        t.send(new HitBuilders.EventBuilder().setCategory("Player streaming").setAction("Play player").setLabel(r.getLibelle()).build());
                        // Only a starting play is counted; stopping a station leaves its counter
                        // unchanged.
                        addRadioPlayed(r);
                    } else {

                        i.putExtra("url", r.getPlayed());
                        i.putExtra("code", r.getCode());
                        i.putExtra("libelle", r.getLibelle());
                        i.putExtra("o", "fermer");

                        ((CustomTextView) menu.findViewById(R.id.txt1)).setText("الآن على المباشر");
                        ((CustomTextView) header.findViewById(R.id.enligne)).setText("البث الحي");

                        ((AppController) activity.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
                        Tracker t = ((AppController) activity.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
                        t.send(new HitBuilders.EventBuilder().setCategory("Player streaming").setAction("Stop player").setLabel(r.getLibelle()).build());

                        ((ImageView) header.findViewById(R.id.ic_micro)).setImageResource(R.drawable.ic_play_stream);
                    }
                    // The service is started in both branches; the "o" extra tells it whether to
                    // play or to close.
                    c.startService(i);

                    radioAdapter.notifyDataSetChanged();

                    // A playing article media player is paused and its button reset to the play
                    // image; the button is found in the header's parent view, not in the header
                    // itself.
                    if (ArticleActivity.mediaPlayer != null) {
                        if (ArticleActivity.mediaPlayer.isPlaying()) {
                            ArticleActivity.mediaPlayer.pause();
                            ((View) header.getParent()).findViewById(R.id.btn_play).setBackgroundResource(R.drawable.btn_play_mp3);
                        }
                    }

                } else {
                    Toast.makeText(c, "خطأ اتصال الإنترنت", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The menu header and the menu's close button both only close the start drawer; see
        // onClick.
        menu.findViewById(R.id.header_menu).setOnClickListener(this);

        menu.findViewById(R.id.btn_fermer).setOnClickListener(this);


        header.findViewById(R.id.live).setOnClickListener(this);
        header.findViewById(R.id.ic_retour).setOnClickListener(this);
        header.findViewById(R.id.ic_menu_2).setOnClickListener(this);
        header.findViewById(R.id.ic_menu).setOnClickListener(this);
        header.findViewById(R.id.logo).setOnClickListener(this);

    }


    // Counts plays per station; once the count exceeds 3 it is reset and the station's own app is suggested
    void addRadioPlayed(Radio r) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = settings.edit();

        // Stays 0 for any code outside 1 to 9, so such a station is never counted and never
        // triggers the dialog.
        int countplay = 0;
        switch (r.getCode()) {
            case 1:
                countplay = settings.getInt("radio1", 0);
                // Worked example: stored counts 0, 1, 2 and 3 are each raised by one, so after
                // four plays radio1 holds 4; the fifth play reads 4, writes 0 and opens the dialog
                // below.
                if (countplay <= 3)
                    editor.putInt("radio1", (settings.getInt("radio1", 0) + 1));
                else
                    editor.putInt("radio1", 0);
                break;
            case 2:
                countplay = settings.getInt("radio2", 0);
                if (countplay <= 3)
                    editor.putInt("radio2", (settings.getInt("radio2", 0) + 1));
                else
                    editor.putInt("radio2", 0);
                break;
            case 3:
                countplay = settings.getInt("radio3", 0);
                if (countplay <= 3)
                    editor.putInt("radio3", (settings.getInt("radio3", 0) + 1));
                else
                    editor.putInt("radio3", 0);
                break;
            case 4:
                countplay = settings.getInt("radio4", 0);
                if (countplay <= 3)
                    editor.putInt("radio4", (settings.getInt("radio4", 0) + 1));
                else
                    editor.putInt("radio4", 0);
                break;
            case 5:
                countplay = settings.getInt("radio5", 0);
                if (countplay <= 3)
                    editor.putInt("radio5", (settings.getInt("radio5", 0) + 1));
                else
                    editor.putInt("radio5", 0);
                break;
            case 6:
                countplay = settings.getInt("radio6", 0);
                if (countplay <= 3)
                    editor.putInt("radio6", (settings.getInt("radio6", 0) + 1));
                else
                    editor.putInt("radio6", 0);
                break;
            case 7:
                countplay = settings.getInt("radio7", 0);
                if (countplay <= 3)
                    editor.putInt("radio7", (settings.getInt("radio7", 0) + 1));
                else
                    editor.putInt("radio7", 0);
                break;
            case 8:
                countplay = settings.getInt("radio8", 0);
                if (countplay <= 3)
                    editor.putInt("radio8", (settings.getInt("radio8", 0) + 1));
                else
                    editor.putInt("radio8", 0);
                break;
            case 9:
                countplay = settings.getInt("radio9", 0);
                if (countplay <= 3)
                    editor.putInt("radio9", (settings.getInt("radio9", 0) + 1));
                else
                    editor.putInt("radio9", 0);
                break;
        }
        // commit writes synchronously, so the new count is stored before the next play reads it.
        editor.commit();

        // Tests the count read before the reset, so the dialog appears on the same play that
        // zeroed the counter.
        if (countplay > 3) {

            final Dialog dialog = new Dialog(c);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // No title and a transparent window background let the alert layout draw its own
            // frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.alert);
            ((ImageView) dialog.findViewById(R.id.img_application)).setImageResource(r.getImage());
            ((CustomTextView) dialog.findViewById(R.id.txt3)).setText(r.getLibelle());

            // When the station's app is installed the button gets the open-style background,
            // matching the click handler below, which then launches the app instead of the store
            // page.
            if (getApplicationInstalled(r.getPackageName())) {
                ((TextView) dialog.findViewById(R.id.btn_telecharger)).setBackgroundResource(R.drawable.selector_btn_open);
            }

            ((AppController) activity.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);

            Tracker t = ((AppController) activity.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
            t.send(new HitBuilders.EventBuilder().setCategory("Alert Application radio").setAction("Ouverture Alert radio").setLabel(r.getLibelle()).build());


            dialog.findViewById(R.id.btn_telecharger).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i;
                    String packageName;
                    // Installation is checked again at click time, so an app installed while the
                    // dialog was open is launched rather than looked up in the store.
                    if (getApplicationInstalled(r.getPackageName())) {
                        PackageManager manager = c.getPackageManager();
                        i = manager.getLaunchIntentForPackage(r.getPackageName());
                        t.send(new HitBuilders.EventBuilder().setCategory("Alert Application radio").setAction("Alert ouvrir application").setLabel(r.getLibelle()).build());
                    } else {
                        packageName = r.getPackageName();

                        i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                        t.send(new HitBuilders.EventBuilder().setCategory("Alert Application radio").setAction("Alert installer application").setLabel(r.getLibelle()).build());
                    }
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from c even when c is not an
                    // Activity context.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.startActivity(i);
                }
            });

            // This btn_fermer belongs to the dialog's layout, not the menu's; it dismisses the
            // dialog and logs the close.
            dialog.findViewById(R.id.btn_fermer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    t.send(new HitBuilders.EventBuilder().setCategory("Alert Application radio").setAction("Fermeture Alert radio").setLabel(r.getLibelle()).build());
                }
            });
            dialog.show();
        }

    }

    @Override
    public void onClick(View v) {
        ((AppController) activity.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
        Tracker t = ((AppController) activity.getApplication()).getTracker(AppController.TrackerName.APP_TRACKER);
        // Each case closes or opens a drawer, toggles the stream or navigates, and the drawer and
        // stream cases log an analytics event.
        switch (v.getId()) {
            case R.id.header_menu:
                drawer.closeDrawer(GravityCompat.START);

                t.send(new HitBuilders.EventBuilder().setCategory("Menu Application").setAction("Fermeture Menu gauche").setLabel("").build());
                break;
            case R.id.btn_fermer:
                drawer.closeDrawer(GravityCompat.START);

                t.send(new HitBuilders.EventBuilder().setCategory("Menu Application").setAction("Fermeture Menu gauche").setLabel("").build());
                break;

            // Acts as a toggle: with a player running it clears every flag and tells the service
            // to close; otherwise it opens the menu when nothing was played yet, or replays
            // lastPlay.
            case R.id.live:
                if (PlayerService.exoPlayer != null) {
                    Radio r = pausePlaying();
                    // This close intent carries only the "o" extra, with no url, code or label.
                    Intent i = new Intent(c, PlayerService.class);
                    i.putExtra("o", "fermer");
                    c.startService(i);
                    t.send(new HitBuilders.EventBuilder().setCategory("Player streaming").setAction("Pause player").setLabel(r.getLibelle()).build());
                } else {

                    if (lastPlay == null) {
                        drawer.openDrawer(GravityCompat.START);

                        t.send(new HitBuilders.EventBuilder().setCategory("Menu Application").setAction("Ouverture Menu gauche").setLabel("").build());
                    } else {

                        // This replays the last clicked station and flags its row, so the list agrees
                        // with the header. It also counts as a play, so it can trigger the app dialog.
                        Intent i = new Intent(c, PlayerService.class);
                        i.putExtra("url", lastPlay.getPlayed());
                        i.putExtra("code", lastPlay.getCode());
                        i.putExtra("libelle", lastPlay.getLibelle());
                        i.putExtra("o", "play");
                        ((CustomTextView) menu.findViewById(R.id.txt1)).setText("الآن على " + lastPlay.getLibelle());
                        ((CustomTextView) header.findViewById(R.id.enligne)).setText(lastPlay.getLibelle());
                        ((ImageView) header.findViewById(R.id.ic_micro)).setImageResource(R.drawable.ic_pause_stream);
                        addRadioPlayed(lastPlay);
                        c.startService(i);
                        lastPlay.setIsPlayed(1);

                        radioAdapter.notifyDataSetChanged();
                        if (ArticleActivity.mediaPlayer != null) {
                            if (ArticleActivity.mediaPlayer.isPlaying()) {
                                ArticleActivity.mediaPlayer.pause();
                                ((View) header.getParent()).findViewById(R.id.btn_play).setBackgroundResource(R.drawable.btn_play_mp3);
                            }
                        }
                        t.send(new HitBuilders.EventBuilder().setCategory("Player streaming").setAction("Play player").setLabel(lastPlay.getLibelle()).build());
                    }
                }
                break;
            case R.id.ic_menu_2:
                drawer.openDrawer(GravityCompat.START);

                t.send(new HitBuilders.EventBuilder().setCategory("Menu Application").setAction("Ouverture Menu gauche").setLabel("").build());
                break;
            case R.id.ic_menu:
                // Unlike the other menu controls, this opens the drawer at the END edge.
                drawer.openDrawer(GravityCompat.END);
                t.send(new HitBuilders.EventBuilder().setCategory("Menu Application").setAction("Ouverture Menu droit").setLabel("").build());
                break;

            // Casts the static context to Activity, so this case requires the context given to the
            // constructor to be an Activity.
            case R.id.ic_retour:
                ((Activity) c).finish();
                break;
            case R.id.logo:
                c.startActivity(new Intent(c, HomeActivity.class));
                break;

        }

    }

    /**
     * Reports whether a package is installed by asking PackageManager for its info; the lookup
     * throws for an unknown name, and any exception here yields false.
     */
    boolean getApplicationInstalled(String uri) {
        PackageManager pm = c.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (Exception e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * True only when the active network's state is CONNECTED; no active network, a CONNECTING
     * state or any exception gives false.
     */
    public boolean getConnexionInternet() {

        boolean conresult = false;
        ConnectivityManager manager;
        try {
            manager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                NetworkInfo.State resultat = info.getState();
                if (resultat.compareTo(NetworkInfo.State.CONNECTED) == 0)
                    conresult = true;
            }
        } catch (Exception e) {
        }
        return conresult;
    }

    /**
     * Callable without an instance; it restores the live-broadcast caption and play icon, clears
     * every station's flag and returns lastPlay, leaving it set so the live control can resume
     * that station.
     */
    public static Radio pausePlaying() {
        ((CustomTextView) menu.findViewById(R.id.txt1)).setText("الآن على المباشر");
        ((CustomTextView) header.findViewById(R.id.enligne)).setText("البث الحي");
        ((ImageView) header.findViewById(R.id.ic_micro)).setImageResource(R.drawable.ic_play_stream);
        for (int k = 0; k < arrayRadio.size(); k++) {
            Radio r = arrayRadio.get(k);
            r.setIsPlayed(0);
            arrayRadio.set(k, r);
        }
        radioAdapter.notifyDataSetChanged();
        return lastPlay;
    }


}
