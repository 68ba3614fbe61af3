/*
 * Runs the main screen of a tunnel client. It loads server and payload entries from JSON files or
 * bundled defaults, and lets the user pick, add, edit or delete them. On connect it fills the
 * shared TunnelConfig singleton and starts InjectorService; when that service calls onTunnelReady,
 * the assembled config text becomes a TunnelProfile handed to LaunchVPN. VpnStatus callbacks then
 * drive the progress ring, status texts, control locking and the GraphAdapter traffic chart.
 * onCreate must run first, because it creates the preferences, Volley queue, views and Handler
 * that later callbacks use, and every disconnect path goes through the disconnect button's click
 * handler.
 */
package dev.prilavo.openvpn3;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.onesignal.OneSignal;
import com.rocket.jhinuk.vipnet.R;

import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.IOpenVPNService;
import de.blinkt.openvpn.core.InjectorService;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.TrafficHistory;
import de.blinkt.openvpn.core.VpnStatus;

import dev.prilavo.openvpn3.activities.ConfigConverter;
import dev.prilavo.openvpn3.activities.LogWindow;
import dev.prilavo.openvpn3.views.CircleProgressBar;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.ConfigDecoder;
import unnamed.ConnectionLevel;
import unnamed.CrashHandler;
import unnamed.Dialogs;
import unnamed.ForceUpdateChecker;
import unnamed.NetworkAdapter;
import unnamed.PayloadAdapter;
import unnamed.ProfileListAdapter;
import unnamed.ProfileListItem;
import unnamed.ProfileStore;
import unnamed.ServerAdapter;
import unnamed.StartupTasks;
import unnamed.StringDecoder;
import unnamed.TunnelConfig;
import unnamed.TunnelProfile;
import unnamed.TweakGenerator;

/**
 * Receives VpnStatus state and byte-count callbacks (registered in onResume and again when a
 * connect starts) and InjectorService callbacks once that service is bound. Because these can
 * arrive off the UI thread, updateState and updateByteCount post their view changes with
 * runOnUiThread rather than touching views directly.
 */
public class Main extends BaseActivity implements View.OnClickListener, VpnStatus.StateListener, VpnStatus.ByteCountListener, InjectorService.Listener {

    /**
     * Decoded once when the class is loaded and then shared as constants, so each costs a single
     * StringDecoder call for the life of the process.
     */
    public static final String stringKeyOne = StringDecoder.decode(-6271081650740213469L);

    public static final String stringKeyTwo = StringDecoder.decode(-6271081702279821021L);

    public static final String stringKeyThree = StringDecoder.decode(-6271081779589232349L);

    /**
     * Holds a loaded interstitial until it is shown once; null means none is ready, and
     * showInterstitialAd then starts a new load instead of showing anything.
     */
    public InterstitialAd interstitialAd;
    public String interstitialAdUnit = StringDecoder.decode(-6270996279675270877L);

    /**
     * Holds a loaded rewarded ad; null until the load callback succeeds, and set back to null when
     * a load fails.
     */
    public RewardedAd rewardedAd;
    public String rewardedAdUnit = StringDecoder.decode(-6270996447178995421L);

    /**
     * Backing list for serverSpinner. The entry populateServerList builds first sits at position
     * 0, which the connect methods treat as a request to pick a random server from the config.
     */
    public ArrayList<JSONObject> serverList;
    /**
     * Backing list for payloadSpinner, filled by reloadServers from two arrays of the server
     * config and sorted by descending priority.
     */
    public ArrayList<JSONObject> payloadList;
    public Spinner serverSpinner;
    public Spinner payloadSpinner;

    /**
     * Reassigned whenever an add or edit dialog is inflated, so it points at the payload field of
     * the most recently opened dialog; the TweakGenerator callbacks write into it.
     */
    public EditText tweakEditField;
    public EditText usernameField;
    public EditText passwordField;
    public ImageView addTweaksButton;
    public ImageView editTweaksButton;
    public ImageView deleteTweaksButton;
    /**
     * Found and wired only in setCustomTweaksVisible, which onResume calls, so this switch and the
     * three tweak buttons are null until then; the enable and disable helpers null-check them for
     * that reason.
     */
    public Switch customTweaksSwitch;

    /**
     * Backing list for customNetworksSpinner; reloadNetworks clears and refills it in place from
     * the custom and default arrays of the payload file.
     */
    public List<JSONObject> networkList;
    public Spinner customNetworksSpinner;

    public Button connectButton;
    public Button disconnectButton;
    public TextView durationText;
    public AdView adView;
    public NetworkAdapter networkAdapter;
    public PayloadAdapter payloadAdapter;
    public ServerAdapter serverAdapter;
    /**
     * Request code compared in onActivityResult; a matching result reloads the returned profile by
     * UUID, saves it and rebuilds the spinners.
     */
    public int profileRequestCode = 92;
    public ArrayAdapter<TunnelProfile> profileAdapter;
    public SharedPreferences prefs;
    /**
     * A single editor created in onCreate and reused; the spinner listeners commit through it
     * synchronously, while most other writes open a fresh editor and apply.
     */
    public SharedPreferences.Editor prefsEditor;

    /**
     * Created in initGraph; statusUpdater is posted on it from updateState and removed in
     * onDestroy, so it must exist before the first state callback arrives.
     */
    public Handler handler;
    public TextView speedText;
    public ListView graphListView;
    public GraphAdapter graphAdapter;
    /**
     * Mirrors the log-scale checkbox; loaded from this activity's private preferences in initGraph
     * and updated by the checkbox listener.
     */
    public boolean logScaleEnabled;
    public InjectorService injectorService;
    public IOpenVPNService vpnService;
    public AppUpdateManager updateManager;
    /**
     * Latest status text from VpnStatus.getStatusText, refreshed on every updateState; substring
     * checks on it decide the connected look, disconnects and the return to idle.
     */
    public String logStatus;
    /**
     * Set TRUE after a connect click passes validation and FALSE after a disconnect click.
     */
    public Boolean connectedState = Boolean.FALSE;
    public boolean pendingReconnect = false;

    /**
     * Resolved from resources in initGraph; styleDataSet uses accentColor for received traffic,
     * dataOutColor for sent traffic, and dataInColor only as the circle color.
     */
    public int accentColor, dataOutColor, dataInColor;
    public ReviewManager reviewManager;
    public RequestQueue requestQueue;
    public ReviewInfo reviewInfo;

    /**
     * Binding callbacks for InjectorService. On connect, the local binder yields the service
     * object and this activity becomes its listener, which is how onTunnelReady reaches launchVpn.
     * On disconnect the reference is cleared, so stopVpnService skips the direct stop call.
     */
    public ServiceConnection injectorConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            injectorService = ((InjectorService.LocalBinder) service).getService();
            injectorService.setListener(Main.this);
        }

        public void onServiceDisconnected(ComponentName className) {
            injectorService = null;
        }
    };

    /**
     * Wraps the OpenVPNService binder as an IOpenVPNService proxy for the disconnect path's
     * stopVPN call; null until bound and again after the service goes away.
     */
    public ServiceConnection vpnConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            vpnService = IOpenVPNService.Stub.asInterface(service);
        }

        public void onServiceDisconnected(ComponentName className) {
            vpnService = null;
        }
    };

    /**
     * Redraws the chart list and re-posts itself one second later, so once posted it keeps running
     * until handler.removeCallbacks drops it on the error states in updateState or in onDestroy.
     */
    public Runnable statusUpdater = new Runnable() {
        public void run() {
            graphAdapter.notifyDataSetChanged();
            handler.postDelayed(statusUpdater, 1000);
        }
    };

    /**
     * View holder stored in the row's tag, so a recycled row reuses its chart and label instead of
     * looking them up again.
     */
    public static class ChartHolder {
        public LineChart chart;
        public TextView label;

        public ChartHolder() {
        }
    }

    /**
     * Adapter over a list of integers, one chart row per element. initGraph passes a single 0, so
     * there is one row, and its chart is rebuilt from VpnStatus traffic history on every getView
     * call.
     */
    public class GraphAdapter extends ArrayAdapter<Integer> {
        public Context context;

        public GraphAdapter(Context context, List<Integer> configs) {
            super(context, 0, configs);
            this.context = context;
        }

        /**
         * Builds two series, received and sent, each ending with at most 100 entries. Each series
         * starts as 100 zero entries, then gets one entry per history point holding the growth
         * since the previous point, scaled by scaleBytes. The oldest entries are then dropped
         * until 100 remain. For 30 history points that means 130 entries cut to the last 100, with
         * x running from 30 to 129, so the line slides right as history grows.
         */
        public final LineData buildChartData(int durationType) {
            LinkedList<Entry> dataInList = new LinkedList<>();
            LinkedList<Entry> dataOutList = new LinkedList<>();
            LinkedList<TrafficHistory.TrafficDatapoint> byteIn = VpnStatus.trafficHistory.getHistory();
            // The lists were just created, so these padding loops always run and give the chart a
            // full-width baseline of zeros before any traffic exists.
            if (dataInList.isEmpty()) {
                for (int i = 0; i < 100; i++)
                    dataInList.add(new Entry(i, 0));
            }
            if (dataOutList.isEmpty()) {
                for (int i = 0; i < 100; i++)
                    dataOutList.add(new Entry(i, 0));
            }
            // Both start at zero, so the first history point contributes its whole counter value
            // rather than a difference; each later point contributes its growth over the point
            // before it.
            long lastIn = 0;
            long lastOut = 0;
            for (int i = 0; i < byteIn.size(); i++) {
                TrafficHistory.TrafficDatapoint inValue = byteIn.get(i);
                long diffIn = inValue.in - lastIn;
                long diffOut = inValue.out - lastOut;
                lastIn = inValue.in;
                lastOut = inValue.out;
                // A zero or negative difference, such as a counter that went down, is plotted as 0
                // rather than as a negative value.
                if (diffIn <= 0) {
                    dataInList.add(new Entry(dataInList.size(), 0));
                } else {

                    // Each entry's x is the list size just before it is added, giving consecutive
                    // x values with no gaps across the padding and the real points.
                    dataInList.add(new Entry(dataInList.size(), scaleBytes(diffIn, true)));
                }
                if (diffOut <= 0) {
                    dataOutList.add(new Entry(dataOutList.size(), 0));
                } else {
                    dataOutList.add(new Entry(dataOutList.size(), scaleBytes(diffOut, true)));
                }
            }
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            LineDataSet dataInSet = new LineDataSet(dataInList, getString(R.string.data_in));
            LineDataSet dataOutSet = new LineDataSet(dataOutList, getString(R.string.data_out));
            // The data set keeps the list it was built on, so removeEntry(0) shrinks dataInList
            // itself; the loop therefore stops at exactly 100 entries, keeping the newest ones.
            while (dataInList.size() > 100) {
                dataInSet.removeEntry(0);
            }

            while (dataOutList.size() > 100) {
                dataOutSet.removeEntry(0);
            }
            dataSets.add(dataInSet);
            dataSets.add(dataOutSet);

            // Received traffic uses the accent color and sent traffic the data-out color.
            styleDataSet(dataInSet, accentColor);
            styleDataSet(dataOutSet, dataOutColor);

            // While the connect button is visible, that is while not connected, every list is
            // emptied. The returned LineData then holds no data sets, and getView shows the
            // no-data text instead of a chart.
            if (connectButton.isShown()) {
                byteIn.clear();
                dataInSet.clear();
                dataOutSet.clear();
                dataSets.clear();
                dataInList.clear();
                dataOutList.clear();
            }
            return new LineData(dataSets);
        }

        /**
         * Shrinks a byte difference below the 3072 top of the fixed y-axis set in getView. Values
         * under 3072 pass through unchanged. Larger ones are divided by 3072 raised to floor(log
         * of the value in base 3072). For 10000, log(10000)/log(3072) is about 1.15, so exp is 1,
         * and 10000/3072 is about 3.26, returned as 3. For large inputs the result lands in [1,
         * 3072).
         */
        public long scaleBytes(Long bytes, boolean si) {
            if (bytes < 3072) {
                return bytes;
            }
            int unit = 3072;
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            return (long) (bytes / Math.pow(unit, exp));
        }

        /**
         * Gives both series the same look: a thin cubic curve with intensity 0.2, a light fill
         * (alpha 30 of 255) in the given color, no circles and no value labels.
         */
        public final void styleDataSet(LineDataSet dataSet, int color) {
            dataSet.setLineWidth(0.80f);
            dataSet.setCircleRadius(0.80f);
            dataSet.setDrawCircles(false);
            dataSet.setCircleColor(dataInColor);
            dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            dataSet.setCubicIntensity(0.2f);
            dataSet.setDrawFilled(true);
            dataSet.setFillAlpha(30);
            dataSet.setFillColor(color);
            dataSet.setColor(color);
            dataSet.setDrawValues(false);

        }

        /**
         * Reuses the row view through its ChartHolder tag, then reconfigures the whole chart on
         * every call. This runs about once a second, because statusUpdater calls
         * notifyDataSetChanged, and each call takes fresh data from buildChartData.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChartHolder holder;
            if (convertView == null) {
                holder = new ChartHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.graph_item, parent, false);
                holder.chart = convertView.findViewById(R.id.chart);
                holder.label = convertView.findViewById(R.id.tvName);
                convertView.setTag(holder);
            } else {
                holder = (ChartHolder) convertView.getTag();
            }
            holder.chart.getDescription().setEnabled(false);
            holder.chart.setDrawGridBackground(false);

            holder.chart.getLegend().setEnabled(false);

            holder.chart.setTouchEnabled(false);

            // Only the right axis is shown. Its range is fixed at 0 to 3072, matching the bound
            // scaleBytes keeps values under, with ten evenly forced labels and a zero line.
            YAxis rightAxis = holder.chart.getAxisRight();
            rightAxis.setDrawZeroLine(true);
            rightAxis.setTextSize(7f);
            rightAxis.setTextColor(Color.BLACK);
            rightAxis.setDrawAxisLine(true);
            rightAxis.setDrawGridLines(false);
            // Data is built before the axes are sized because the x-axis bounds below are taken
            // from its x range.
            LineData data = buildChartData(position);
            rightAxis.setAxisMinValue(0);
            rightAxis.setAxisMaxValue(3072);
            rightAxis.setLabelCount(10, true);

            // Labels below 2048 show the value as a fraction of 2048 through a decoded
            // DecimalFormat pattern: 1024 becomes 0.5 before formatting. At 2048 or more, the
            // value is divided by 2048 raised to floor(log of the value in base 2048), so 3000
            // becomes about 1.46, and is then passed to a decoded format string.
            rightAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat df = new DecimalFormat(StringDecoder.decode(-6270996189480957661L));

                    int unit = 2048;
                    if (value < unit)
                        return df.format((double) value / unit);
                    else {
                        int exp = (int) (Math.log(value) / Math.log(unit));
                        return String.format(StringDecoder.decode(-6270996206660826845L), value / Math.pow(unit, exp));
                    }
                }
            });

            // These settings size the x-axis to the data's x range rounded up; the axis is
            // disabled further down, so none of its labels are drawn.
            XAxis xAxis = holder.chart.getXAxis();

            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);
            xAxis.setTextColor(Color.WHITE);
            xAxis.setAxisMinimum((float) Math.ceil(data.getXMin()));
            xAxis.setAxisMaximum((float) Math.ceil(data.getXMax()));
            xAxis.setLabelCount(100, true);
            // The label is picked from the row position; with the single row that initGraph
            // creates, the position is 0 and the default label is used.
            switch (position) {
                case 1:
                    holder.label.setText(R.string.avgmin);
                    break;
                case 2:
                    holder.label.setText(R.string.avghour);
                    break;
                default:
                    holder.label.setText(R.string.last5minutes);
                    break;
            }
            // Labels each x by its distance from the axis maximum divided by 10: with a maximum of
            // 129, an x of 99 gives 3.0.
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    return String.format(Locale.getDefault(), StringDecoder.decode(-6270996228135663325L), (axis.getAxisMaximum() - value) / 10f);
                }
            });

            holder.chart.getAxisLeft().setEnabled(false);
            rightAxis.setDrawZeroLine(true);
            holder.chart.getViewPortHandler().setMaximumScaleX(5f);
            rightAxis.setYOffset(-5f);
            xAxis.setEnabled(false);
            // buildChartData returns two data sets when connected and none otherwise. Only the
            // two-set case is drawn; null makes the chart fall back to the no-data text set just
            // below.
            if (data.getDataSetCount() > 1) {
                holder.chart.setData(data);
            } else {
                holder.chart.setData(null);
            }
            holder.chart.setNoDataText(StringDecoder.decode(-6270996275380303581L));
            // The axis minimums are written directly, alongside the setters and zero bottom space,
            // so both axes start exactly at zero with no padding below the baseline.
            holder.chart.getAxisRight().mAxisMinimum = 0;
            holder.chart.getAxisLeft().mAxisMinimum = 0;
            holder.chart.getAxisRight().setSpaceBottom(0f);
            holder.chart.getAxisLeft().setSpaceBottom(0f);
            holder.chart.setViewPortOffsets(10f, 50f, 80f, 0f);
            holder.chart.invalidate();
            convertView.setBackgroundColor(Color.TRANSPARENT);
            convertView.setFocusableInTouchMode(false);
            return convertView;
        }
    }

    /**
     * Keeps the ReviewInfo only when the request succeeded; after a failure the earlier value,
     * null at start, stays.
     */
    private void onReviewInfoReady(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            reviewInfo = task.getResult();
        }
    }

    /**
     * Starts an asynchronous load. The callback sets interstitialAd to the loaded ad, or to null
     * on failure, so a call made while an ad is already held can replace it or clear it.
     */
    public void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, interstitialAdUnit, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Same pattern as loadInterstitialAd: the callback sets rewardedAd to the result, or to null
     * when the load fails.
     */
    public void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, rewardedAdUnit, adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        rewardedAd = null;
                    }
                });
    }

    /**
     * Shows a loaded interstitial once and drops the reference so the same ad is never shown
     * twice. When none is ready, it starts a load and logs, so a later call may find one.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd = null;
        } else {
            loadInterstitialAd();
            Log.d(StringDecoder.decode(-6271081324322698973L), StringDecoder.decode(-6271081341502568157L));
        }
    }

    /**
     * Shows the rewarded ad if one is loaded and requests the next only after the reward callback
     * fires; with none loaded it just starts a load. Nothing in the connection path waits on this.
     */
    public void showRewardedAdThenConnect() {
        if (rewardedAd != null) {
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    loadRewardedAd();
                }
            });
        } else {
            loadRewardedAd();
        }
    }

    /**
     * Loads a banner into the layout's ad view; it has to run after setContentView so that
     * findViewById finds the view.
     */
    public void loadBannerAd() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Downloads the server config and replaces the stored copy when the served version is newer.
     * ConfigDecoder runs on the response only to read its version; the file receives the response
     * exactly as received, and loadServerConfig decodes file contents on read. With
     * backgroundCheck true, the progress dialog and the up-to-date and error toasts are
     * suppressed. The update toast still appears when a newer version is saved. Success and error
     * paths both close the dialog, delete the cache directories and clear Volley's cache.
     */
    public final void fetchServerConfig(boolean backgroundCheck) {
        // The dialog is built even for background checks so both callbacks can cancel it without
        // checking the mode; it is only shown for foreground checks.
        Dialog anims = new Dialogs.AnimationDialog(this).setAnimation(R.raw.anim3).setTitleText(StringDecoder.decode(-6271075380087961309L)).setDismissible(true).setMessageText(StringDecoder.decode(-6271075440217503453L)).setPositive(StringDecoder.decode(-6271075556181620445L), view -> onAnimAccept(view)).setNegative(StringDecoder.decode(-6271075577656456925L), view -> onAnimDismiss(view));
        if (!backgroundCheck) {
            anims.show();
        }

        String url = StringDecoder.decode(-6271075607721227997L);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null body ends the handler before the cleanup below. An empty body skips
                // parsing but still closes the dialog and clears the caches.
                if (response == null) return;
                if (!response.isEmpty()) {
                    try {
                        File configFile = new File(getFilesDir(), StringDecoder.decode(-6270988192251852509L));
                        JSONObject responseJson = new JSONObject(ConfigDecoder.decode(response));
                        String serverVersion = responseJson.getString(StringDecoder.decode(-6270988239496492765L));
                        String currentVersion = getServerVersion();
                        // An equal or older server version leaves the stored file untouched. A
                        // differing version part that is not a number throws and lands in the
                        // catch below.
                        if (isNewerVersionString(serverVersion, currentVersion)) {
                            OutputStream outputStream = new FileOutputStream(configFile);
                            outputStream.write(response.getBytes());
                            outputStream.flush();
                            outputStream.close();
                            Toast.makeText(Main.this, StringDecoder.decode(-6270988308215969501L), Toast.LENGTH_SHORT).show();
                            ((TextView) findViewById(R.id.servertextVersion)).setText(getServerVersion());
                            // initSpinners rebuilds every adapter from the new file, resetting the
                            // server and payload lists and restoring only saved positions that
                            // still fit.
                            initSpinners();
                        } else if (!backgroundCheck) {
                            Toast.makeText(Main.this, StringDecoder.decode(-6270988389820348125L), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // Parse or write failures are reported only for foreground checks;
                        // background checks fail silently.
                        if (!backgroundCheck) showToast(e.getMessage());
                    }
                }
                if (anims != null) {
                    anims.cancel();
                }
                // Runs after every response, updated or not, so neither the cache directories nor
                // Volley's cached copy outlive a check.
                deleteCacheFiles();
                requestQueue.getCache().clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (anims != null) {
                    anims.cancel();
                }
                deleteCacheFiles();
                requestQueue.getCache().clear();

            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Deletes two directories whose paths are decoded strings. In the first, a decoded token is
     * replaced by the external storage root path; the second embeds the package name. This runs on
     * create, pause, stop and resume and after each network request, so those directories are
     * removed at every screen state change.
     */
    public void deleteCacheFiles() {
        File oldCacheDir = new File(StringDecoder.decode(-6271079597745845981L).replace(StringDecoder.decode(-6271079679350224605L), Environment.getExternalStorageDirectory().getPath()));
        File newCacheDir = new File(StringDecoder.decode(-6271079718004930269L) + getPackageName() + StringDecoder.decode(-6271079769544537821L));
        deleteRecursive(oldCacheDir);
        deleteRecursive(newCacheDir);
    }

    /**
     * Deletes children depth first, then the entry itself. It stops at the first child that fails
     * to delete and returns false, leaving the remaining children in place. A path that does not
     * exist makes File.delete return false. A null listing skips the children but still tries to
     * delete the directory.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] files = fileOrDirectory.list();
            if (files != null) {
                for (int i = 0; i < files.length; i++)
                    if (!deleteRecursive(new File(fileOrDirectory, files[i]))) {
                        return false;
                    }
            }
        }
        return fileOrDirectory.delete();
    }

    /**
     * Reads the stored server config, running ConfigDecoder on the file text before JSON parsing;
     * with no file, it decodes a built-in default string the same way. Any read, decode or parse
     * failure returns null, which is why every caller wraps its lookup in a try and falls back to
     * an empty array, null or a default version string.
     */
    public JSONObject loadServerConfig() {
        File configFile = new File(getFilesDir(), StringDecoder.decode(-6271012733694981853L));
        try {
            if (configFile.exists()) {
                // readStream closes this FileInputStream through its try-with-resources, so no
                // close is needed here.
                return new JSONObject(ConfigDecoder.decode(readStream((new FileInputStream(configFile)))));
            } else {
                String defaultConfig = StringDecoder.decode(-6271012780939622109L);
                return new JSONObject(ConfigDecoder.decode(defaultConfig));
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the network entries document from the saved file, or from the bundled raw resource
     * until the first save creates that file. Unlike loadServerConfig, no ConfigDecoder step runs.
     * A failure returns null, which makes the save handlers throw into their catch and show the
     * error toast.
     */
    public JSONObject loadCustomPayloads() {
        File configFile = new File(getFilesDir(), StringDecoder.decode(-6271071098005567197L));
        try {
            if (configFile.exists()) {
                return new JSONObject(readStream(new FileInputStream(configFile)));
            } else {
                return new JSONObject(readStream(getResources().openRawResource(R.raw.custom_payloads)));
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns true only when a is strictly newer than b. Both strings are split on a decoded
     * separator and compared from the left, and the first differing part is compared as an
     * integer, so parts 1,2,10 beat 1,2,9 although 10 sorts before 9 as text. When one list is a
     * prefix of the other, the longer one wins: 1,2,1 beats 1,2. Equal lists give false. A
     * differing non-numeric part throws NumberFormatException.
     */
    public final boolean isNewerVersionString(String a, String b) {
        String[] aParts = a.split(StringDecoder.decode(-6271075899779004125L));
        String[] bParts = b.split(StringDecoder.decode(-6271075912663906013L));
        int i = 0;
        while (i < aParts.length && i < bParts.length && aParts[i].equals(bParts[i])) {
            i++;
        }
        if (i < aParts.length && i < bParts.length)
            return Integer.signum(Integer.valueOf(aParts[i]).compareTo(Integer.valueOf(bParts[i]))) > 0;
        return Integer.signum(aParts.length - bParts.length) > 0;
    }

    /**
     * Opens the file picker immediately when the decoded permission is already granted; otherwise
     * it asks with request code 99, and onRequestPermissionsResult opens the picker once the user
     * allows it.
     */
    public final void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), StringDecoder.decode(-6271080843286361821L)) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{StringDecoder.decode(-6271081019380020957L)}, 99);
        } else {
            showFilePicker();
        }
    }

    /**
     * Handles only request code 99 from requestStoragePermission; other codes fall through the
     * switch with no effect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array means the request was interrupted before the user answered, so
        // nothing is opened and no toast is shown.
        if (grantResults.length == 0) {
            return;
        }

        switch (requestCode) {
            case 99:
                if (grantResults.length > 0) {
                    // Each granted entry opens the picker and each denied one shows a toast;
                    // requestStoragePermission asks for a single permission, so this loop normally
                    // runs once.
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            showFilePicker();
                        } else {
                            showToast(StringDecoder.decode(-6270997967597418205L));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Clears the cache directories whenever the screen leaves the foreground.
     */
    @Override
    public void onStop() {
        super.onStop();
        deleteCacheFiles();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Null data returns early, so results without an intent are ignored whatever the result code.
     * A result for profileRequestCode reloads and saves that profile. The switch then handles
     * three codes. For 43, a file path is turned into a Uri with a decoded scheme and sent to the
     * converter. For 231, a converted profile is added by UUID. For 392, a Uri is sent straight to
     * the converter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (requestCode == profileRequestCode) {
            String key = data.getStringExtra(StringDecoder.decode(-6270998946849961693L));
            TunnelProfile vpnProfile = ProfileStore.getProfileByUuid(this, key);
            ProfileStore.saveProfile(this, vpnProfile);
            initSpinners();
            refreshProfileCount();
        }

        switch (requestCode) {
            case 43:

                String resultPath = data.getStringExtra(StringDecoder.decode(-6270999075698980573L));
                // The Uri carries only a path and a decoded scheme; the converter receives it as
                // intent data.
                openConfigConverter(new Uri.Builder().path(resultPath).scheme(StringDecoder.decode(-6270999127238588125L)).build());
                break;
            case 231:
                String profileKey = data.getStringExtra(StringDecoder.decode(-6270999148713424605L));
                // Adds the converted profile to the in-memory profileAdapter and rebuilds the
                // spinners so any config change shows.
                profileAdapter.add(ProfileStore.getProfileByUuid(this, profileKey));
                initSpinners();
                break;
            case 392:
                openConfigConverter(data.getData());
                break;
        }

    }

    /**
     * Order matters here. prefs and the editor must exist before initDefaultPrefs and initViews
     * read them, and the Volley queue before any request. initViews builds the spinners before
     * initGraph and the menu listeners look up their views, and initGraph creates the Handler that
     * updateState and onDestroy use. Both service bindings are asynchronous, so injectorService
     * and vpnService stay null until their connection callbacks run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_drawer);
        // Push messaging starts with verbose logging, no visual alerts and a decoded app id.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId(StringDecoder.decode(-6270996554553177821L));
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        requestQueue = Volley.newRequestQueue(this);
        // From here on, any uncaught exception on any thread goes to CrashHandler instead of the
        // default handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        initDefaultPrefs();
        profileAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        bindInjectorService();

        // Bound with a decoded action; the binder that comes back is wrapped as IOpenVPNService in
        // vpnConnection.
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction(StringDecoder.decode(-6270996713466967773L));
        bindService(intent, vpnConnection, Context.BIND_AUTO_CREATE);
        initViews();
        initGraph();
        refreshProfileCount();
        requestReviewFlow();
        checkForAppUpdate();
        // Clears the cache directories before the first network request in onCreate.
        deleteCacheFiles();
        setupMenuListeners();
        loadBannerAd();
        loadInterstitialAd();
        ForceUpdateChecker updateChecker = new ForceUpdateChecker(this);
        // The force-update result arrives through this listener; only a true forceUpdate opens the
        // blocking dialog.
        updateChecker.setListener(new ForceUpdateChecker.Listener() {
            @Override
            public void onResult(boolean forceUpdate, String newVersion) {
                if (forceUpdate) {
                    showForceUpdateDialog(newVersion);
                }
            }
        });
        // A failing check is ignored so the rest of startup still runs.
        try {
            updateChecker.check();
        } catch (Exception e) {}
        StartupTasks.run(this);
        // The startup dialog is shown while this preference, defaulting to true, stays true.
        if (prefs.getBoolean(StringDecoder.decode(-6270996850905921245L), true)) {
            showStartupDialog();
        }
    }

    /**
     * Non-cancelable dialog whose only button ends the process, so the screen cannot be used while
     * the required update is pending.
     */
    public void showForceUpdateDialog(String newVersion) {
        new AlertDialog.Builder(this)
                .setTitle(StringDecoder.decode(-6270996902445528797L))
                .setMessage(newVersion)
                .setCancelable(false)
                .setPositiveButton(StringDecoder.decode(-6270996945395201757L), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                        Main.this.finish();
                    }
                })
                .show();
    }

    /**
     * Requests review info in the background; onReviewInfoReady keeps it only on success.
     */
    public void requestReviewFlow() {
        reviewManager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> onReviewInfoReady(task));
    }

    /**
     * Asks the update service for update info. If an update is available and the immediate type is
     * allowed, it starts the full-screen immediate flow with request code 65. A failed start is
     * only logged.
     */
    public void checkForAppUpdate() {
        updateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> updateInfoTask = updateManager.getAppUpdateInfo();
        updateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {

                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, Main.this,
                                65);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Wires the three drawer rows: one opens the config options dialog, one the custom tweaks
     * show/hide dialog, one the restart dialog.
     */
    public void setupMenuListeners() {
        LinearLayout updateBtn = findViewById(R.id.b_update);
        LinearLayout tweaksBtn = findViewById(R.id.b_tweaks);
        LinearLayout aboutBtn = findViewById(R.id.b_about);

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConnectOptions();
            }
        });
        tweaksBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomTweaksToggle();
            }
        });
        aboutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRestartDialog();
            }
        });
    }

    /**
     * Offers the config options in one dialog. Positive runs a foreground server config check,
     * neutral opens the clear-data confirmation, and negative imports a config file through the
     * storage permission and file picker.
     */
    public void showConnectOptions() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        fetchServerConfig(false);
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        showClearDataDialog();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        requestStoragePermission();
                        break;
                }
            }
        };
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.blinkt_alertDialog).create();
        alertDialog.setTitle(StringDecoder.decode(-6271079795314341597L));
        alertDialog.setMessage(StringDecoder.decode(-6271079859738851037L));
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, StringDecoder.decode(-6271080465329239773L), dialogClickListener);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoder.decode(-6271080512573880029L), dialogClickListener);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoder.decode(-6271080542638651101L), dialogClickListener);
        alertDialog.show();
    }

    /**
     * clearApplicationUserData wipes this app's files and preferences, including saved
     * credentials, spinner positions and downloaded configs. A failing call is only logged.
     */
    public final void showClearDataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringDecoder.decode(-6271080576998389469L));
        builder.setMessage(StringDecoder.decode(-6271080624243029725L));
        builder.setPositiveButton(StringDecoder.decode(-6271080800336688861L), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    ((ActivityManager) getSystemService(StringDecoder.decode(-6270994986890114781L))).clearApplicationUserData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton(StringDecoder.decode(-6271080813221590749L), null).show();
    }

    /**
     * Positive disconnects first, through the disconnect button so the injector and VPN are
     * stopped, then exits the process with status 1. Negative sends the user to the home screen.
     * Neutral only closes the dialog.
     */
    public final void showRestartDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.blinkt_alertDialog);
        builder.setCancelable(true);
        builder.setMessage(StringDecoder.decode(-6270998251065259741L));
        builder.setPositiveButton(StringDecoder.decode(-6270998397094147805L), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                disconnectButton.callOnClick();
                System.exit(1);
            }
        });
        builder.setNeutralButton(StringDecoder.decode(-6270998418568984285L), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setNegativeButton(StringDecoder.decode(-6270998448633755357L), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openHomeScreen();
            }
        });
        builder.show();
    }

    /**
     * Shows or hides the custom network section and wires its controls. The check listener is
     * attached before setChecked, so restoring a stored state different from the current one fires
     * it. The listener swaps payloadSpinner and customNetworksSpinner, stores the flag and enables
     * the three tweak buttons to match. onResume calls this each time, so the listeners are
     * re-attached on every return.
     */
    public void setCustomTweaksVisible(final boolean show) {
        LinearLayout customNetworksLayout = findViewById(R.id.custom_network_layout);
        if (show)
            customNetworksLayout.setVisibility(View.VISIBLE);
        customTweaksSwitch = findViewById(R.id.n_customtweaks);
        addTweaksButton = findViewById(R.id.custom_add_tweaks);
        editTweaksButton = findViewById(R.id.custom_edit_tweaks);
        deleteTweaksButton = findViewById(R.id.custom_delete_tweaks);
        // Add, edit and delete act only while the custom switch is on; otherwise each shows a
        // toast.
        addTweaksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customTweaksSwitch.isChecked()) {
                    showAddTweakDialog();
                } else {
                    showToast(StringDecoder.decode(-6270991482196801245L));
                }
            }
        });
        editTweaksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showEditTweakDialog throws JSONException when the selected entry lacks a
                // required field; the message is shown instead of opening the dialog.
                try {
                    if (customTweaksSwitch.isChecked()) {
                        showEditTweakDialog();
                    } else {
                        showToast(StringDecoder.decode(-6270991658290460381L));
                    }
                } catch (JSONException e) {
                    showToast(e.getMessage());
                    e.printStackTrace();
                }

            }
        });
        deleteTweaksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion asks for confirmation first; deleteSelectedTweakFromFile then removes
                // entries by the selected entry's name and rewrites the file.
                if (customTweaksSwitch.isChecked()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
                    builder.setMessage(StringDecoder.decode(-6270991834384119517L));
                    builder.setPositiveButton(StringDecoder.decode(-6270992044837517021L), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                deleteSelectedTweakFromFile();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton(StringDecoder.decode(-6270992062017386205L), null).show();
                } else {
                    showToast(StringDecoder.decode(-6270992074902288093L));
                }
            }
        });
        customTweaksSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The switch decides which of the two spinners is visible, stores the state, and
                // enables or disables the tweak buttons to match.
                SharedPreferences.Editor prefsEdit = prefs.edit();
                if (isChecked) {
                    prefsEdit.putBoolean(StringDecoder.decode(-6270992250995947229L), true).apply();
                    customNetworksSpinner.setVisibility(View.VISIBLE);
                    payloadSpinner.setVisibility(View.GONE);

                } else {
                    prefsEdit.putBoolean(StringDecoder.decode(-6270992289650652893L), false).apply();
                    payloadSpinner.setVisibility(View.VISIBLE);
                    customNetworksSpinner.setVisibility(View.GONE);
                }
                if (editTweaksButton != null)
                    editTweaksButton.setEnabled(isChecked);
                if (addTweaksButton != null)
                    addTweaksButton.setEnabled(isChecked);
                if (deleteTweaksButton != null)
                    deleteTweaksButton.setEnabled(isChecked);
            }
        });
        // The switch is restored from a stored flag. When show is false it is then forced off and
        // the section hidden, so the payload spinner is what remains visible.
        boolean s = prefs.getBoolean(StringDecoder.decode(-6271079017925261021L), false);
        customTweaksSwitch.setChecked(s);
        if (!show) {
            customTweaksSwitch.setChecked(false);
            customNetworksLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Small show/hide dialog; each button stores its choice, applies it through
     * setCustomTweaksVisible and closes the dialog.
     */
    public void showCustomTweaksToggle() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.blinkt_alertDialog);
        View layout = getLayoutInflater().inflate(R.layout.showhide_layout, null);
        Button showButton = layout.findViewById(R.id.show_btn);
        Button hideButton = layout.findViewById(R.id.hide_btn);
        dialog.setView(layout);
        AlertDialog alert = dialog.create();
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean(StringDecoder.decode(-6270988819317077725L), true).apply();
                setCustomTweaksVisible(true);
                alert.cancel();
            }
        });
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean(StringDecoder.decode(-6270988866561717981L), false).apply();
                setCustomTweaksVisible(false);
                alert.cancel();
            }
        });
        alert.show();
    }

    /**
     * Opens the tweak dialog filled from the entry selected in customNetworksSpinner, and saves
     * the edited entry back to the payload file. Saving first removes every entry whose name
     * equals the selected one, in both arrays, then appends the new object, so an edit replaces
     * rather than duplicates, even when renamed. Throws JSONException when the selected entry
     * lacks the name, info or mode field read first.
     */
    public final void showEditTweakDialog() throws JSONException {
        JSONObject selectedNetwork = (JSONObject) customNetworksSpinner.getSelectedItem();

        String profileName = selectedNetwork.getString(StringDecoder.decode(-6271077364362852061L));
        String profileInfo = selectedNetwork.getString(StringDecoder.decode(-6271077385837688541L));
        int profileMode = selectedNetwork.getInt(StringDecoder.decode(-6271077407312525021L));


        View tweakDialog = getLayoutInflater().inflate(R.layout.custom_tweak_dialog, null);
        EditText profileNameField = tweakDialog.findViewById(R.id.custom_tweak_name);

        profileNameField.setText(profileName);

        Spinner tweakModeSpinner = tweakDialog.findViewById(R.id.custom_tweak_mode);
        tweakEditField = tweakDialog.findViewById(R.id.custom_tweak_edit);

        // Optional fields are copied only when present; otherwise the dialog's fields stay empty.
        if (selectedNetwork.has(StringDecoder.decode(-6271077454557165277L)))
            tweakEditField.setText(selectedNetwork.getString(StringDecoder.decode(-6271077488916903645L)));

        LinearLayout proxyDataLayout = tweakDialog.findViewById(R.id.custom_tweak_proxy_layout);

        EditText serverNameField = tweakDialog.findViewById(R.id.custom_tweak_sni);
        if (selectedNetwork.has(StringDecoder.decode(-6271077523276642013L)))
            serverNameField.setText(selectedNetwork.getString(StringDecoder.decode(-6271077557636380381L)));

        EditText profileInfoField = tweakDialog.findViewById(R.id.custom_tweak_info);
        profileInfoField.setText(profileInfo);

        EditText frontTagField = tweakDialog.findViewById(R.id.custom_tweak_frontq);
        EditText backTagField = tweakDialog.findViewById(R.id.custom_tweak_backq);
        if (selectedNetwork.has(StringDecoder.decode(-6271077591996118749L)))
            frontTagField.setText(selectedNetwork.getString(StringDecoder.decode(-6271077639240759005L)));
        if (selectedNetwork.has(StringDecoder.decode(-6271077686485399261L)))
            backTagField.setText(selectedNetwork.getString(StringDecoder.decode(-6271077729435072221L)));

        EditText proxyField = tweakDialog.findViewById(R.id.custom_tweak_proxy);
        EditText proxyPortField = tweakDialog.findViewById(R.id.custom_tweak_proxy_port);

        Switch useDefaultProxyToggle = tweakDialog.findViewById(R.id.custom_tweak_default_proxy);

        ImageView generateButton = tweakDialog.findViewById(R.id.custom_tweak_generate);
        // With a stored proxy object, its host and port fill the fields. A host containing a
        // decoded marker is shown as a decoded default with the default-proxy switch on. Without a
        // proxy object the default is shown and the switch is on.
        if (selectedNetwork.has(StringDecoder.decode(-6271077772384745181L))) {

            JSONObject proxyObject = selectedNetwork.getJSONObject(StringDecoder.decode(-6271077832514287325L));
            String customProxyHost = proxyObject.getString(StringDecoder.decode(-6271077892643829469L));
            String customProxyPort = proxyObject.getString(StringDecoder.decode(-6271077918413633245L));
            proxyField.setText(customProxyHost);
            proxyPortField.setText(customProxyPort);
            if (!customProxyHost.contains(StringDecoder.decode(-6271077939888469725L))) {

                useDefaultProxyToggle.setChecked(false);
            } else {

                proxyField.setText(StringDecoder.decode(-6271077974248208093L));
                useDefaultProxyToggle.setChecked(true);
            }
        } else {

            proxyField.setText(StringDecoder.decode(-6271078017197881053L));
            useDefaultProxyToggle.setChecked(true);
        }
        // These fields start hidden; the mode spinner's listener sets their final visibility once
        // a position is selected.
        serverNameField.setVisibility(View.GONE);
        generateButton.setVisibility(View.GONE);
        tweakEditField.setVisibility(View.GONE);
        // Five mode labels; the position in this array, not the stored mode number, is what the
        // save handler reads.
        final String[] modeList = {StringDecoder.decode(-6271078060147554013L), StringDecoder.decode(-6271078137456965341L), StringDecoder.decode(-6271078201881474781L), StringDecoder.decode(-6271078249126115037L), StringDecoder.decode(-6271078317845591773L)};
        ArrayAdapter<String> tweakModeAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, modeList);
        tweakModeSpinner.setAdapter(tweakModeAdapter);
        // Position 0 shows only the base fields. Position 1 adds the server-name field. Position 2
        // adds the payload, generator and proxy fields without the server name. Positions 3 and 4
        // show all of them.
        tweakModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {

                    serverNameField.setVisibility(View.GONE);
                    generateButton.setVisibility(View.GONE);
                    tweakEditField.setVisibility(View.GONE);
                    proxyDataLayout.setVisibility(View.GONE);
                }
                if (position == 1) {

                    serverNameField.setVisibility(View.VISIBLE);
                    generateButton.setVisibility(View.GONE);
                    tweakEditField.setVisibility(View.GONE);
                    proxyDataLayout.setVisibility(View.GONE);
                }
                if (position == 2) {

                    serverNameField.setVisibility(View.GONE);
                    generateButton.setVisibility(View.VISIBLE);
                    tweakEditField.setVisibility(View.VISIBLE);
                    proxyDataLayout.setVisibility(View.VISIBLE);
                }
                if (position == 3) {

                    serverNameField.setVisibility(View.VISIBLE);
                    generateButton.setVisibility(View.VISIBLE);
                    tweakEditField.setVisibility(View.VISIBLE);
                    proxyDataLayout.setVisibility(View.VISIBLE);
                }
                if (position == 4) {

                    serverNameField.setVisibility(View.VISIBLE);
                    generateButton.setVisibility(View.VISIBLE);
                    tweakEditField.setVisibility(View.VISIBLE);
                    proxyDataLayout.setVisibility(View.VISIBLE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Maps the stored mode to a spinner position: 0 to 0, 2 to 2, 3 to 1, 4 to 3, 5 to 4. The
        // save handler maps back, with position 1 becoming 3, 3 becoming 4 and 4 becoming 5. A
        // stored mode outside this list leaves the spinner at position 0.
        if (profileMode == 0) tweakModeSpinner.setSelection(0, false);
        if (profileMode == 2) tweakModeSpinner.setSelection(2, false);
        if (profileMode == 3) tweakModeSpinner.setSelection(1, false);
        if (profileMode == 4) tweakModeSpinner.setSelection(3, false);
        if (profileMode == 5) tweakModeSpinner.setSelection(4, false);
        // Attached after the switch was set while filling the form, so filling does not fire it.
        // Turning it on writes the decoded default host and locks the host field; turning it off
        // unlocks the field without clearing it.
        useDefaultProxyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                try {
                    if (isChecked) {
                        proxyField.setText(StringDecoder.decode(-6270988913806358237L));
                        proxyField.setEnabled(false);
                    } else {
                        proxyField.setEnabled(true);
                    }
                } catch (Exception err) {
                    showToast(err.getMessage());
                }
            }
        });
        Button saveTweakBtn = tweakDialog.findViewById(R.id.custok_tweak_save);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(StringDecoder.decode(-6271078420924806877L));
        alertDialog.setView(tweakDialog);

        // TweakGenerator delivers its result through onGenerated, which overwrites the payload
        // field; a cancel leaves the field unchanged.
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TweakGenerator tweakGenerator = new TweakGenerator(Main.this);
                tweakGenerator.setCallback(new TweakGenerator.Callback() {
                    public void onCancel() {

                    }

                    public void onGenerated(String str) {
                        tweakEditField.setText(str);
                    }
                });
                tweakGenerator.start();
            }
        });
        // An empty name always stops the save. After that, the mode position decides the route: 0
        // and 2 take the payload route, 1, 3 and 4 the server-name route.
        saveTweakBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String profileNameEntry = profileNameField.getText().toString();

                if (profileNameEntry.isEmpty()) {

                    showToast(StringDecoder.decode(-6270988956756031197L));
                    return;
                }

                int modeIndex = tweakModeSpinner.getSelectedItemPosition();
                boolean isHttpRequest = false;
                // Positions 0 and 2 store a payload with a proxy; the remaining positions need a
                // server name instead.
                if (modeIndex == 0) isHttpRequest = true;
                if (modeIndex == 2) isHttpRequest = true;
                if (isHttpRequest) {
                    String customPayloadEntry = tweakEditField.getText().toString();
                    String payloadProxyHost = proxyField.getText().toString();
                    String payloadProxyPort = proxyPortField.getText().toString();

                    // If the payload, proxy host or port is empty, position 0 still saves, empty
                    // values included, while position 2 is refused with a toast. Either way the
                    // handler returns here.
                    if (customPayloadEntry.isEmpty() || payloadProxyHost.isEmpty() || payloadProxyPort.isEmpty()) {
                        if (modeIndex == 0) {
                            try {
                                JSONObject tweakObject = new JSONObject();
                                tweakObject.put(StringDecoder.decode(-6270989042655377117L), profileNameEntry);
                                tweakObject.put(StringDecoder.decode(-6270989064130213597L), customPayloadEntry);
                                tweakObject.put(StringDecoder.decode(-6270989098489951965L), profileInfoField.getText().toString());
                                // In this branch modeIndex is 0, so the mode field is written as
                                // 0.
                                if (modeIndex == 0) tweakObject.put(StringDecoder.decode(-6270989119964788445L), 0);
                                else {
                                    tweakObject.put(StringDecoder.decode(-6270989167209428701L), 2);
                                }
                                String prefixTag = frontTagField.getText().toString();
                                String suffixTag = backTagField.getText().toString();
                                if (!prefixTag.isEmpty()) {
                                    tweakObject.put(StringDecoder.decode(-6270989214454068957L), prefixTag);
                                }
                                if (!suffixTag.isEmpty()) {
                                    tweakObject.put(StringDecoder.decode(-6270989261698709213L), suffixTag);
                                }
                                JSONObject proxyObject = new JSONObject();
                                proxyObject.put(StringDecoder.decode(-6270989304648382173L), payloadProxyHost);
                                proxyObject.put(StringDecoder.decode(-6270989330418185949L), payloadProxyPort);
                                tweakObject.put(StringDecoder.decode(-6270989351893022429L), proxyObject);
                                JSONObject configObject = loadCustomPayloads();
                                // Removes the old copy of the selected entry by name before
                                // appending, which is what makes this an edit rather than an add.
                                removeMatchingTweaks(configObject);
                                JSONArray networksArray = configObject.getJSONArray(StringDecoder.decode(-6270989412022564573L));
                                networksArray.put(tweakObject);
                                // The whole payload document is rewritten with two-space
                                // indentation; from now on loadCustomPayloads reads this file
                                // instead of the bundled resource.
                                OutputStream file = new FileOutputStream(new File(getFilesDir(), StringDecoder.decode(-6270989450677270237L)));
                                file.write(configObject.toString(2).getBytes());
                                file.flush();
                                file.close();
                                showToast(StringDecoder.decode(-6270989532281648861L));
                                alertDialog.dismiss();
                                reloadNetworks();
                                // Selects the saved entry by name after reloading. The loop does
                                // not stop at the first match, so with duplicate names the last
                                // one in sorted order ends up selected.
                                for (int n = 0; n < networkList.size(); n++) {

                                    if (profileNameEntry.equals(networkList.get(n).getString(StringDecoder.decode(-6270989643950798557L)))) {
                                        customNetworksSpinner.setSelection(n);
                                    }
                                }
                            } catch (Exception err) {
                                showToast(StringDecoder.decode(-6270989665425635037L) + err.getMessage());
                            }
                        } else {
                            showToast(StringDecoder.decode(-6270989742735046365L));
                        }
                        return;
                    }
                    // All three fields are filled here, and modeIndex (0 or 2) is written as the
                    // mode directly.
                    try {

                        JSONObject tweaksObj = new JSONObject();
                        tweaksObj.put(StringDecoder.decode(-6270989862994130653L), profileNameEntry);
                        tweaksObj.put(StringDecoder.decode(-6270989884468967133L), customPayloadEntry);
                        tweaksObj.put(StringDecoder.decode(-6270989918828705501L), profileInfoField.getText().toString());
                        if (modeIndex == 0) tweaksObj.put(StringDecoder.decode(-6270989940303541981L), 0);
                        else {
                            tweaksObj.put(StringDecoder.decode(-6270989987548182237L), 2);
                        }
                        String prefixTag = frontTagField.getText().toString();
                        String suffixTag = backTagField.getText().toString();
                        if (!prefixTag.isEmpty()) {
                            tweaksObj.put(StringDecoder.decode(-6270990034792822493L), prefixTag);
                        }
                        if (!suffixTag.isEmpty()) {
                            tweaksObj.put(StringDecoder.decode(-6270990082037462749L), suffixTag);
                        }
                        JSONObject proxyObject = new JSONObject();
                        proxyObject.put(StringDecoder.decode(-6270990124987135709L), payloadProxyHost);
                        proxyObject.put(StringDecoder.decode(-6270990150756939485L), payloadProxyPort);
                        tweaksObj.put(StringDecoder.decode(-6270990172231775965L), proxyObject);
                        JSONObject fileObj = loadCustomPayloads();
                        removeMatchingTweaks(fileObj);
                        JSONArray networksArr = fileObj.getJSONArray(StringDecoder.decode(-6270990232361318109L));
                        networksArr.put(tweaksObj);
                        OutputStream file = new FileOutputStream(new File(getFilesDir(), StringDecoder.decode(-6270990271016023773L)));
                        file.write(fileObj.toString(2).getBytes());
                        file.flush();
                        file.close();
                        showToast(StringDecoder.decode(-6270990352620402397L));
                        alertDialog.dismiss();
                        reloadNetworks();
                        for (int n = 0; n < networkList.size(); n++) {
                            if (profileNameEntry.equals(networkList.get(n).getString(StringDecoder.decode(-6270990459994584797L)))) {
                                customNetworksSpinner.setSelection(n);
                            }
                        }
                    } catch (Exception err) {
                        showToast(StringDecoder.decode(-6270990481469421277L) + err.getMessage());
                    }
                    return;

                }
                // Server-name route for positions 1, 3 and 4: the name and server-name fields are
                // required, while the payload text is saved as is, even when empty.
                String sni = serverNameField.getText().toString();

                String customEntry = tweakEditField.getText().toString();
                if (profileNameEntry.isEmpty() || sni.isEmpty()) {

                    showToast(StringDecoder.decode(-6270990563073799901L));
                    return;
                }
                try {

                    JSONObject tweaksObj = new JSONObject();

                    tweaksObj.put(StringDecoder.decode(-6270990683332884189L), profileNameEntry);
                    tweaksObj.put(StringDecoder.decode(-6270990704807720669L), sni);
                    tweaksObj.put(StringDecoder.decode(-6270990739167459037L), profileInfoField.getText().toString());
                    tweaksObj.put(StringDecoder.decode(-6270990760642295517L), customEntry);
                    String prefixTag = frontTagField.getText().toString();
                    String suffixTag = backTagField.getText().toString();
                    String payloadProxyHost = proxyField.getText().toString();
                    String payloadProxyPort = proxyPortField.getText().toString();
                    if (!prefixTag.isEmpty()) {
                        tweaksObj.put(StringDecoder.decode(-6270990795002033885L), prefixTag);
                    }
                    if (!suffixTag.isEmpty()) {
                        tweaksObj.put(StringDecoder.decode(-6270990842246674141L), suffixTag);
                    }
                    // Position 1 saves mode 3 and replaces the proxy port with a decoded constant.
                    // Positions 3 and 4 save modes 4 and 5 and keep the entered port.
                    if (modeIndex == 1) {
                        tweaksObj.put(StringDecoder.decode(-6270990885196347101L), 3);
                        payloadProxyPort = StringDecoder.decode(-6270990932440987357L);
                    }
                    if (modeIndex == 3)
                        tweaksObj.put(StringDecoder.decode(-6270990936735954653L), 4);

                    if (modeIndex == 4)
                        tweaksObj.put(StringDecoder.decode(-6270990983980594909L), 5);
                    JSONObject proxyObject = new JSONObject();
                    proxyObject.put(StringDecoder.decode(-6270991031225235165L), payloadProxyHost);
                    proxyObject.put(StringDecoder.decode(-6270991056995038941L), payloadProxyPort);
                    tweaksObj.put(StringDecoder.decode(-6270991078469875421L), proxyObject);
                    JSONObject fileObj = loadCustomPayloads();
                    removeMatchingTweaks(fileObj);
                    JSONArray networksArr = fileObj.getJSONArray(StringDecoder.decode(-6270991138599417565L));
                    networksArr.put(tweaksObj);
                    OutputStream file = new FileOutputStream(new File(getFilesDir(), StringDecoder.decode(-6270991190139025117L)));
                    file.write(fileObj.toString(2).getBytes());
                    file.flush();
                    file.close();
                    showToast(StringDecoder.decode(-6270991271743403741L));
                    alertDialog.dismiss();
                    reloadNetworks();
                    for (int a = 0; a < networkList.size(); a++) {

                        if (profileNameEntry.equals(networkList.get(a).getString(StringDecoder.decode(-6270991379117586141L)))) {
                            customNetworksSpinner.setSelection(a);
                        }
                    }
                } catch (Exception err) {
                    showToast(StringDecoder.decode(-6270991400592422621L) + err.getMessage());
                }

            }
        });

        alertDialog.show();

    }

    /**
     * Binds with BIND_AUTO_CREATE, so the service is created if needed; injectorConnection
     * receives the binder asynchronously.
     */
    public final void bindInjectorService() {
        Intent serviceIntent = new Intent(this, InjectorService.class);
        bindService(serviceIntent, injectorConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Unbinds and clears the reference, so stopVpnService no longer calls into the service object.
     */
    public final void unbindInjectorService() {
        if (injectorConnection != null) {
            unbindService(injectorConnection);
            injectorService = null;
        }
    }

    /**
     * Shows an animated dialog with the given text. The button and close handlers attached here
     * take no further action.
     */
    public void showNotificationDialog(String message) {
        new Dialogs.AnimationDialog(this)
                .setAnimation(R.raw.notif)
                .setTitleText(StringDecoder.decode(-6271074014288361181L))
                .setDismissible(true)
                .setMessageText(message)
                .setPositive(StringDecoder.decode(-6271074074417903325L), view -> onNotificationAccept(view))
                .setNegative(StringDecoder.decode(-6271074095892739805L), view -> onNotificationDecline(view))
                .setCloseListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    private void onNotificationAccept(View v) {
    }

    private void onNotificationDecline(View v) {
    }

    /**
     * The positive button runs onHideLayoutChoice, which stores false under a preference; the
     * negative button takes no further action.
     */
    public void showStartupDialog() {
        Dialogs.IconDialog builder = new Dialogs.IconDialog(this);
        builder.setIconRes(R.mipmap.ic_launcher).setTitleText(StringDecoder.decode(-6271071269804259037L)).setDismissible(true).setMessageText(StringDecoder.decode(-6271071308458964701L)).setPositive(StringDecoder.decode(-6271071488847591133L), view -> onHideLayoutChoice(view)).setNegative(StringDecoder.decode(-6271071510322427613L), view -> onDismissAlert(view)).show();
    }

    private void onHideLayoutChoice(View v) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(StringDecoder.decode(-6271081513301259997L), false).apply();
    }

    private void onWarnDismiss(View v) {
    }

    private void onAnimAccept(View v) {
    }

    private void onAnimDismiss(View v) {
    }

    /**
     * Overwrites both fields with decoded values and saves them, replacing the stored credentials
     * as well.
     */
    private void onResetCredentials(View v) {
        usernameField.setText(StringDecoder.decode(-6271081504711325405L));
        passwordField.setText(StringDecoder.decode(-6271081509006292701L));
        saveCredentials();
    }

    private void onDismissAlert(View v) {
    }

    /**
     * Disconnects through the button handler, so the injector and VPN stop and the controls
     * unlock, then shows a decoded toast.
     */
    public void handleAccountDisabled(String message) {
        disconnectButton.callOnClick();
        Toast.makeText(this, StringDecoder.decode(-6271077252693702365L), Toast.LENGTH_SHORT).show();
    }

    /**
     * Disconnects before the dialog appears; its positive button resets the stored credentials.
     */
    public void showWarnDialog() {
        disconnectButton.callOnClick();
        Dialog builder = new Dialogs.AnimationDialog(this)
                .setAnimation(R.raw.warn)
                .setTitleText(StringDecoder.decode(-6271076380815341277L))
                .setDismissible(true)
                .setTitleColor(R.color.red)
                .setButtonColor(R.color.red)
                .setMessageText(StringDecoder.decode(-6271076419470046941L))
                .setPositive(StringDecoder.decode(-6271076690052986589L), view -> onResetCredentials(view))
                .setNegative(StringDecoder.decode(-6271076715822790365L), view -> onWarnDismiss(view));
        builder.show();
    }

    /**
     * Custom array of the payload document; null when the file is missing or malformed, which
     * makes reloadNetworks throw into its toast.
     */
    public JSONArray getCustomTweakList() {
        try {
            return loadCustomPayloads().getJSONArray(StringDecoder.decode(-6271071179609945821L));
        } catch (Exception e) {
        }
        return null;

    }

    /**
     * Default array of the same document, with the same null on failure.
     */
    public JSONArray getDefaultTweakList() {
        try {
            return loadCustomPayloads().getJSONArray(StringDecoder.decode(-6271071218264651485L));
        } catch (Exception e) {
        }
        return null;

    }

    /**
     * Falls back to an empty array, so reloadServers simply adds nothing when the server config
     * cannot be loaded.
     */
    public JSONArray getServerList() {
        try {
            return loadServerConfig().getJSONArray(StringDecoder.decode(-6271071007811253981L));
        } catch (Exception e) {
        }
        return new JSONArray();

    }

    public JSONArray getDefaultServerList() {
        try {
            return loadServerConfig().getJSONArray(StringDecoder.decode(-6271071046465959645L));
        } catch (Exception e) {
        }
        return new JSONArray();

    }

    /**
     * Version field of the server config; a missing config or field returns a decoded default
     * instead, so the label and version comparisons always get a string.
     */
    public String getServerVersion() {
        try {
            return loadServerConfig().getString(StringDecoder.decode(-6271075925548807901L));
        } catch (Exception e) {
            return StringDecoder.decode(-6271075959908546269L);
        }

    }

    /**
     * Rebuilds networkList in place, the list handed to NetworkAdapter: custom entries first, then
     * defaults, then a stable sort by descending priority, so entries with equal priority keep
     * custom-before-default order. Any failure, such as a missing payload file, shows a toast and
     * leaves whatever was added before it.
     */
    public void reloadNetworks() {
        try {
            if (networkList.size() > 0)
                networkList.clear();

            JSONArray tweakList = getCustomTweakList();

            for (int n = 0; n < tweakList.length(); n++) {
                networkList.add(tweakList.getJSONObject(n));

            }

            JSONArray defaultTweakList = getDefaultTweakList();

            for (int n = 0; n < defaultTweakList.length(); n++) {
                networkList.add(defaultTweakList.getJSONObject(n));

            }
            Collections.sort(networkList, getPriorityComparator());
            networkAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }

    /**
     * Same rebuild for payloadList from the two server config arrays, sorted the same way;
     * failures are ignored silently.
     */
    public void reloadServers() {
        try {

            if (payloadList.size() > 0)
                payloadList.clear();

            JSONArray tweakList = getServerList();

            for (int n = 0; n < tweakList.length(); n++) {
                payloadList.add(tweakList.getJSONObject(n));

            }

            JSONArray defaultTweakList = getDefaultServerList();

            for (int n = 0; n < defaultTweakList.length(); n++) {
                payloadList.add(defaultTweakList.getJSONObject(n));

            }
            Collections.sort(payloadList, getPriorityComparator());
            payloadAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    /**
     * Orders entries by a decoded integer priority field, highest first. For priorities 5 and 2,
     * compare returns Integer.compare(2, 5), which is -1, so the entry with 5 sorts first. If
     * either entry lacks the field, the pair compares as equal.
     */
    public final Comparator<JSONObject> getPriorityComparator() {
        return new Comparator<JSONObject>() {
            public int compare(JSONObject p1, JSONObject p2) {

                try {
                    return Integer.compare(p2.getInt(StringDecoder.decode(-6270996112171546333L)),
                            p1.getInt(StringDecoder.decode(-6270996150826251997L)));
                } catch (JSONException e) {
                    return 0;
                }
            }
        };
    }

    /**
     * Adds an entry built from decoded key/value pairs, then every server entry from the config.
     * The built entry takes position 0, which the connect methods read as random server choice. If
     * the config has no server array, getServerEntries returns null and the loop throws; the catch
     * leaves only the first entry.
     */
    public void populateServerList() {
        try {
            JSONObject payload = new JSONObject();
            payload.put(StringDecoder.decode(-6271012149579429597L), StringDecoder.decode(-6271012171054266077L));
            payload.put(StringDecoder.decode(-6271012252658644701L), StringDecoder.decode(-6271012274133481181L));
            payload.put(StringDecoder.decode(-6271012304198252253L), StringDecoder.decode(-6271012360032827101L));
            payload.put(StringDecoder.decode(-6271012364327794397L), StringDecoder.decode(-6271012454522107613L));
            payload.put(StringDecoder.decode(-6271012458817074909L), StringDecoder.decode(-6271012523241584349L));
            payload.put(StringDecoder.decode(-6271012527536551645L), StringDecoder.decode(-6271012566191257309L));
            payload.put(StringDecoder.decode(-6271012596256028381L), StringDecoder.decode(-6271012660680537821L));
            payload.put(StringDecoder.decode(-6271012664975505117L), StringDecoder.decode(-6271012729400014557L));
            serverList.add(payload);
            JSONArray entries = getServerEntries();
            for (int n = 0; n < entries.length(); n++) {
                serverList.add(entries.getJSONObject(n));
                serverAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds the server, payload and network spinners with new lists and adapters, so it can be
     * called again after a config change. Adapters are attached before the lists are filled, so
     * the fills' notifyDataSetChanged reaches them. Saved positions are restored last, each only
     * when it is below the adapter's count: a saved 5 with three items is ignored and that spinner
     * stays at 0.
     */
    public final void initSpinners() {

        ArrayList<ProfileListItem> profileItemList = new ArrayList<>();
        new ProfileListAdapter(this, profileItemList);

        serverSpinner = findViewById(R.id.server_spin);
        serverList = new ArrayList<>();
        serverAdapter = new ServerAdapter(this, serverList);
        serverSpinner.setAdapter(serverAdapter);
        populateServerList();
        payloadSpinner = findViewById(R.id.payload_spin);
        payloadList = new ArrayList<>();
        payloadAdapter = new PayloadAdapter(this, payloadList);
        payloadSpinner.setAdapter(payloadAdapter);
        reloadServers();
        initNetworkSpinner();
        // Each server selection is committed synchronously, so the choice is stored before a later
        // restart restores it.
        serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                prefsEditor.putInt(StringDecoder.decode(-6270995493696255709L), position).commit();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        payloadSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                prefsEditor.putInt(StringDecoder.decode(-6270995562415732445L), position).commit();
                try {
                    // Sets the tunnel label from the selected payload's mode, 0 through 5. An
                    // entry without the mode field throws JSONException, which keeps the previous
                    // label.
                    if (((JSONObject) payloadSpinner.getSelectedItem()).getInt(StringDecoder.decode(-6270995635430176477L)) == 0) {
                        ((TextView) findViewById(R.id.selected_tunnel)).setText(StringDecoder.decode(-6270995682674816733L));
                    }
                    if (((JSONObject) payloadSpinner.getSelectedItem()).getInt(StringDecoder.decode(-6270995712739587805L)) == 1) {
                        ((TextView) findViewById(R.id.selected_tunnel)).setText(StringDecoder.decode(-6270995759984228061L));
                    }
                    if (((JSONObject) payloadSpinner.getSelectedItem()).getInt(StringDecoder.decode(-6270995790048999133L)) == 2) {
                        ((TextView) findViewById(R.id.selected_tunnel)).setText(StringDecoder.decode(-6270995837293639389L));
                    }
                    if (((JSONObject) payloadSpinner.getSelectedItem()).getInt(StringDecoder.decode(-6270995867358410461L)) == 3) {
                        ((TextView) findViewById(R.id.selected_tunnel)).setText(StringDecoder.decode(-6270995914603050717L));
                    }
                    if (((JSONObject) payloadSpinner.getSelectedItem()).getInt(StringDecoder.decode(-6270995948962789085L)) == 4) {
                        ((TextView) findViewById(R.id.selected_tunnel)).setText(StringDecoder.decode(-6270995996207429341L));
                    }
                    if (((JSONObject) payloadSpinner.getSelectedItem()).getInt(StringDecoder.decode(-6270996030567167709L)) == 5) {
                        ((TextView) findViewById(R.id.selected_tunnel)).setText(StringDecoder.decode(-6270996077811807965L));
                    }
                } catch (JSONException e) {

                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Guards each restore against a list that has shrunk since the position was saved.
        if (prefs.getInt(StringDecoder.decode(-6270997684129576669L), 0) < serverSpinner.getAdapter().getCount()) {
            serverSpinner.setSelection(prefs.getInt(StringDecoder.decode(-6270997752849053405L), 0), false);
        }

        if (prefs.getInt(StringDecoder.decode(-6270997821568530141L), 0) < payloadSpinner.getAdapter().getCount()) {
            payloadSpinner.setSelection(prefs.getInt(StringDecoder.decode(-6270997894582974173L), 0), false);
        }
    }

    /**
     * Server array of the config; null on any failure, which callers either catch or let throw
     * into their own catch.
     */
    public JSONArray getServerEntries() {
        try {
            return loadServerConfig().getJSONArray(StringDecoder.decode(-6271070973451515613L));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first server entry whose decoded name field equals the selected server spinner
     * item's, or null when none matches. Throws NullPointerException when the config has no server
     * array; the connect methods catch it.
     */
    public final JSONObject findSelectedTweak() throws JSONException {

        JSONArray list = getServerEntries();

        for (int n = 0; n < list.length(); n++) {
            JSONObject profile = list.getJSONObject(n);

            if (profile.getString(StringDecoder.decode(-6270999801548453597L)).equals(((JSONObject) serverSpinner.getSelectedItem()).getString(StringDecoder.decode(-6270999823023290077L)))) {
                return profile;
            }
        }
        return null;
    }

    /**
     * Builds tunnel settings from the selected server and the payloadSpinner entry, then starts
     * InjectorService. Server position 0 picks a random server; other positions use the named one.
     * The payload mode, possibly overridden from prefs, decides how the CDN host, SNI, server key
     * and connection line are chosen. DNS comes from prefs or from the payload. The config text
     * joins a connection line, a proxy line, a fixed line and an asset template. Any exception,
     * including a missing field, stops the connect with a toast.
     */
    public final void startRandomConnect() {
        try {
            TunnelConfig tunnelConfig = TunnelConfig.getInstance(this);
            final Random random = new Random();
            // The random index is drawn even when a named server is selected. nextInt throws when
            // the server array is empty, and a missing array throws on length; both end in the
            // catch.
            int selectedNumber = random.nextInt(getServerEntries().length());
            JSONObject selectedServer = null;
            if (serverSpinner.getSelectedItemPosition() == 0) {
                selectedServer = getServerEntries().getJSONObject(selectedNumber);

            } else {
                // findSelectedTweak returns null when no name matches; the getString on the next
                // line then throws into the catch.
                selectedServer = findSelectedTweak();
            }
            String hostnameServer = selectedServer.getString(StringDecoder.decode(-6270999844498126557L));
            String cdnStringServer = selectedServer.getString(StringDecoder.decode(-6270999865972963037L));
            String secondaryCdnServer = selectedServer.getString(StringDecoder.decode(-6270999921807537885L));
            tunnelConfig.setHostname(hostnameServer);
            tunnelConfig.setCdnHost(cdnStringServer);
            tunnelConfig.setServerPort(selectedServer.getString(StringDecoder.decode(-6271000012001851101L)));
            tunnelConfig.setServerKey(selectedServer.getString(StringDecoder.decode(-6271000076426360541L)));
            // Default connection line built from the primary CDN host and a server port field;
            // later mode branches may replace it.
            String serverString = StringDecoder.decode(-6271000140850869981L) + cdnStringServer + StringDecoder.decode(-6271000175210608349L) + selectedServer.getString(StringDecoder.decode(-6271000183800542941L));
            String proxyConfig = String.format(StringDecoder.decode(-6271000248225052381L), StringDecoder.decode(-6271000617592239837L));
            JSONObject payload = ((JSONObject) payloadSpinner.getSelectedItem());
            int selectedMode = payload.getInt(StringDecoder.decode(-6271000682016749277L));
            // A preference can override the payload's mode: stored position 0 forces mode 2, 1
            // forces 3, 2 forces 0, and any other position keeps the payload's own mode.
            boolean spinnerState = prefs.getBoolean(StringDecoder.decode(-6271000729261389533L), false);

            if (spinnerState) {
                int spinSteadyPosition = prefs.getInt(StringDecoder.decode(-6271000802275833565L), 0);

                if (spinSteadyPosition == 0) selectedMode = 2;
                if (spinSteadyPosition == 1) selectedMode = 3;
                if (spinSteadyPosition == 2) selectedMode = 0;
            }
            // The resolved mode goes to TunnelConfig before the branches below read selectedMode,
            // so an override steers both the service and this method's choices.
            tunnelConfig.setMode(selectedMode);
            tunnelConfig.setPayload(payload.getString(StringDecoder.decode(-6271000892470146781L)));

            // The proxy applies only when both proxy keys exist. Both empty disables it. A
            // non-empty host wins and is paired with a fixed decoded port. A non-empty port is
            // used only when the host is empty, paired with a fixed decoded host.
            if (payload.has(StringDecoder.decode(-6271000913944983261L)) && payload.has(StringDecoder.decode(-6271000961189623517L))) {
                String proxyHost = payload.getString(StringDecoder.decode(-6271001004139296477L));
                String proxyPort = payload.getString(StringDecoder.decode(-6271001051383936733L));

                if (proxyHost.isEmpty() && proxyPort.isEmpty()) {
                    tunnelConfig.setUseProxy(false);
                } else {
                    if (!proxyHost.isEmpty()) {
                        tunnelConfig.setUseProxy(true);
                        tunnelConfig.setProxyHost(proxyHost);
                        tunnelConfig.setProxyPort(StringDecoder.decode(-6271001094333609693L));
                    } else if (!proxyPort.isEmpty()) {
                        tunnelConfig.setUseProxy(true);
                        tunnelConfig.setProxyPort(proxyPort);
                        tunnelConfig.setProxyHost(StringDecoder.decode(-6271001098628576989L));
                    }
                }
            } else {
                tunnelConfig.setUseProxy(false);
            }
            // Modes 2 and 5 choose the CDN host and connection line from a decoded selector field
            // in the payload. It can name the primary CDN, the secondary CDN, or a server field of
            // its own. The last falls back to the primary CDN when that server field is missing or
            // empty.
            if (selectedMode == 2 || selectedMode == 5) {

                if (selectedMode == 2 && payload.has(StringDecoder.decode(-6271001102923544285L))) {
                    if (payload.getString(StringDecoder.decode(-6271001163053086429L)).equals(StringDecoder.decode(-6271001223182628573L))) {
                        serverString = StringDecoder.decode(-6271001236067530461L) + cdnStringServer + StringDecoder.decode(-6271001270427268829L) + selectedServer.getString(StringDecoder.decode(-6271001279017203421L));
                        tunnelConfig.setCdnHost(cdnStringServer);
                    } else if (payload.getString(StringDecoder.decode(-6271001343441712861L)).equals(StringDecoder.decode(-6271001403571255005L))) {
                        serverString = StringDecoder.decode(-6271001416456156893L) + secondaryCdnServer + StringDecoder.decode(-6271001450815895261L) + selectedServer.getString(StringDecoder.decode(-6271001459405829853L));
                        tunnelConfig.setCdnHost(secondaryCdnServer);
                    } else if (payload.getString(StringDecoder.decode(-6271001523830339293L)).equals(StringDecoder.decode(-6271001583959881437L))) {
                        if (selectedServer.has(StringDecoder.decode(-6271001605434717917L))) {
                            if (!selectedServer.getString(StringDecoder.decode(-6271001669859227357L)).isEmpty()) {
                                tunnelConfig.setCdnHost(selectedServer.getString(StringDecoder.decode(-6271001734283736797L)));
                                serverString = StringDecoder.decode(-6271001798708246237L) + selectedServer.getString(StringDecoder.decode(-6271001833067984605L)) + StringDecoder.decode(-6271001897492494045L) + selectedServer.getString(StringDecoder.decode(-6271001906082428637L));
                            } else {
                                serverString = StringDecoder.decode(-6271001970506938077L) + cdnStringServer + StringDecoder.decode(-6271002004866676445L) + selectedServer.getString(StringDecoder.decode(-6271002013456611037L));
                                tunnelConfig.setCdnHost(cdnStringServer);
                            }
                        } else {
                            serverString = StringDecoder.decode(-6271002077881120477L) + cdnStringServer + StringDecoder.decode(-6271002112240858845L) + selectedServer.getString(StringDecoder.decode(-6271002120830793437L));
                            tunnelConfig.setCdnHost(cdnStringServer);
                        }

                    }

                }
                // Mode 5 repeats the same selector logic as mode 2 above.
                if (selectedMode == 5 && payload.has(StringDecoder.decode(-6271002185255302877L))) {
                    if (payload.getString(StringDecoder.decode(-6271002245384845021L)).equals(StringDecoder.decode(-6271002305514387165L))) {
                        serverString = StringDecoder.decode(-6271002318399289053L) + cdnStringServer + StringDecoder.decode(-6271002352759027421L) + selectedServer.getString(StringDecoder.decode(-6271002361348962013L));
                        tunnelConfig.setCdnHost(cdnStringServer);
                    } else if (payload.getString(StringDecoder.decode(-6271002425773471453L)).equals(StringDecoder.decode(-6271002485903013597L))) {
                        serverString = StringDecoder.decode(-6271002498787915485L) + secondaryCdnServer + StringDecoder.decode(-6271002533147653853L) + selectedServer.getString(StringDecoder.decode(-6271002541737588445L));
                        tunnelConfig.setCdnHost(secondaryCdnServer);
                    } else if (payload.getString(StringDecoder.decode(-6271002606162097885L)).equals(StringDecoder.decode(-6271002666291640029L))) {
                        if (selectedServer.has(StringDecoder.decode(-6271002687766476509L))) {
                            if (!selectedServer.getString(StringDecoder.decode(-6271002752190985949L)).isEmpty()) {
                                tunnelConfig.setCdnHost(selectedServer.getString(StringDecoder.decode(-6271002816615495389L)));
                                serverString = StringDecoder.decode(-6271002881040004829L) + selectedServer.getString(StringDecoder.decode(-6271002915399743197L)) + StringDecoder.decode(-6271002979824252637L) + selectedServer.getString(StringDecoder.decode(-6271002988414187229L));
                            } else {
                                serverString = StringDecoder.decode(-6271003052838696669L) + cdnStringServer + StringDecoder.decode(-6271003087198435037L) + selectedServer.getString(StringDecoder.decode(-6271003095788369629L));
                                tunnelConfig.setCdnHost(cdnStringServer);
                            }
                        } else {
                            serverString = StringDecoder.decode(-6271003160212879069L) + cdnStringServer + StringDecoder.decode(-6271003194572617437L) + selectedServer.getString(StringDecoder.decode(-6271003203162552029L));
                            tunnelConfig.setCdnHost(cdnStringServer);
                        }

                    }
                }
                // With a proxy object, its SNI value, run through ConfigDecoder, and its port are
                // used unless the value is empty or contains a decoded marker. In that case the
                // selector field picks the SNI, defaulting to the primary CDN host. Without a
                // proxy object, the SNI comes from a server field and the port from a decoded
                // constant.
                if (payload.has(StringDecoder.decode(-6271003267587061469L))) {
                    JSONObject tweakProxy = payload.getJSONObject(StringDecoder.decode(-6271003327716603613L));
                    String sniHeader = ConfigDecoder.decode(tweakProxy.getString(StringDecoder.decode(-6271003387846145757L)));
                    tunnelConfig.setSniPort(tweakProxy.getString(StringDecoder.decode(-6271003413615949533L)));
                    if (!sniHeader.contains(StringDecoder.decode(-6271003435090786013L)) && !sniHeader.isEmpty()) {
                        tunnelConfig.setSni(sniHeader);
                    } else if (payload.has(StringDecoder.decode(-6271003469450524381L))) {
                        if (payload.getString(StringDecoder.decode(-6271003529580066525L)).equals(StringDecoder.decode(-6271003589709608669L))) {
                            if (selectedServer.has(StringDecoder.decode(-6271003611184445149L)) && !selectedServer.getString(StringDecoder.decode(-6271003675608954589L)).isEmpty()) {
                                tunnelConfig.setSni(selectedServer.getString(StringDecoder.decode(-6271003740033464029L)));

                            } else {
                                tunnelConfig.setSni(cdnStringServer);
                            }
                        }
                        if (payload.getString(StringDecoder.decode(-6271003804457973469L)).equals(StringDecoder.decode(-6271003864587515613L))) {
                            if (selectedServer.has(StringDecoder.decode(-6271003877472417501L)) && !selectedServer.getString(StringDecoder.decode(-6271003967666730717L)).isEmpty()) {
                                tunnelConfig.setSni(secondaryCdnServer);
                            } else {
                                tunnelConfig.setSni(cdnStringServer);
                            }
                        }
                        if (payload.getString(StringDecoder.decode(-6271004057861043933L)).equals(StringDecoder.decode(-6271004117990586077L))) {
                            tunnelConfig.setSni(cdnStringServer);
                        }

                    } else {
                        tunnelConfig.setSni(cdnStringServer);
                    }

                } else {
                    tunnelConfig.setSni(selectedServer.getString(StringDecoder.decode(-6271004130875487965L)));
                    tunnelConfig.setSniPort(StringDecoder.decode(-6271004186710062813L));
                }
            }
            // Modes 3 and 4 use the same CDN and connection-line selection as modes 2 and 5,
            // without the SNI step.
            if (selectedMode == 3 && payload.has(StringDecoder.decode(-6271004208184899293L))) {
                if (payload.getString(StringDecoder.decode(-6271004268314441437L)).equals(StringDecoder.decode(-6271004328443983581L))) {
                    serverString = StringDecoder.decode(-6271004341328885469L) + cdnStringServer + StringDecoder.decode(-6271004375688623837L) + selectedServer.getString(StringDecoder.decode(-6271004384278558429L));
                    tunnelConfig.setCdnHost(cdnStringServer);
                } else if (payload.getString(StringDecoder.decode(-6271004448703067869L)).equals(StringDecoder.decode(-6271004508832610013L))) {
                    serverString = StringDecoder.decode(-6271004521717511901L) + secondaryCdnServer + StringDecoder.decode(-6271004556077250269L) + selectedServer.getString(StringDecoder.decode(-6271004564667184861L));
                    tunnelConfig.setCdnHost(secondaryCdnServer);
                } else if (payload.getString(StringDecoder.decode(-6271004629091694301L)).equals(StringDecoder.decode(-6271004689221236445L))) {
                    if (selectedServer.has(StringDecoder.decode(-6271004710696072925L))) {
                        if (!selectedServer.getString(StringDecoder.decode(-6271004775120582365L)).isEmpty()) {
                            tunnelConfig.setCdnHost(selectedServer.getString(StringDecoder.decode(-6271004839545091805L)));
                            serverString = StringDecoder.decode(-6271004903969601245L) + selectedServer.getString(StringDecoder.decode(-6271004938329339613L)) + StringDecoder.decode(-6271005002753849053L) + selectedServer.getString(StringDecoder.decode(-6271005011343783645L));
                        } else {
                            serverString = StringDecoder.decode(-6271005075768293085L) + cdnStringServer + StringDecoder.decode(-6271005110128031453L) + selectedServer.getString(StringDecoder.decode(-6271005118717966045L));
                            tunnelConfig.setCdnHost(cdnStringServer);
                        }
                    } else {
                        serverString = StringDecoder.decode(-6271005183142475485L) + cdnStringServer + StringDecoder.decode(-6271005217502213853L) + selectedServer.getString(StringDecoder.decode(-6271005226092148445L));
                        tunnelConfig.setCdnHost(cdnStringServer);
                    }

                }
            }

            if (selectedMode == 4 && payload.has(StringDecoder.decode(-6271005290516657885L))) {
                if (payload.getString(StringDecoder.decode(-6271005350646200029L)).equals(StringDecoder.decode(-6271005410775742173L))) {
                    serverString = StringDecoder.decode(-6271005423660644061L) + cdnStringServer + StringDecoder.decode(-6271005458020382429L) + selectedServer.getString(StringDecoder.decode(-6271005466610317021L));
                    tunnelConfig.setCdnHost(cdnStringServer);
                } else if (payload.getString(StringDecoder.decode(-6271005531034826461L)).equals(StringDecoder.decode(-6271005591164368605L))) {
                    serverString = StringDecoder.decode(-6271005604049270493L) + secondaryCdnServer + StringDecoder.decode(-6271005638409008861L) + selectedServer.getString(StringDecoder.decode(-6271005646998943453L));
                    tunnelConfig.setCdnHost(secondaryCdnServer);
                } else if (payload.getString(StringDecoder.decode(-6271005711423452893L)).equals(StringDecoder.decode(-6271005771552995037L))) {
                    if (selectedServer.has(StringDecoder.decode(-6271005793027831517L))) {
                        if (!selectedServer.getString(StringDecoder.decode(-6271005857452340957L)).isEmpty()) {
                            tunnelConfig.setCdnHost(selectedServer.getString(StringDecoder.decode(-6271005921876850397L)));
                            serverString = StringDecoder.decode(-6271005986301359837L) + selectedServer.getString(StringDecoder.decode(-6271006020661098205L)) + StringDecoder.decode(-6271006085085607645L) + selectedServer.getString(StringDecoder.decode(-6271006093675542237L));
                        } else {
                            serverString = StringDecoder.decode(-6271006158100051677L) + cdnStringServer + StringDecoder.decode(-6271006192459790045L) + selectedServer.getString(StringDecoder.decode(-6271006201049724637L));
                            tunnelConfig.setCdnHost(cdnStringServer);
                        }
                    } else {
                        serverString = StringDecoder.decode(-6271006265474234077L) + cdnStringServer + StringDecoder.decode(-6271006299833972445L) + selectedServer.getString(StringDecoder.decode(-6271006308423907037L));
                        tunnelConfig.setCdnHost(cdnStringServer);
                    }

                }
            }
            // Mode 5 may take the server key from the payload. When the payload's key field is
            // present and non-empty, its key replaces the server's, useServerKey follows whether a
            // second decoded field exists, and the connection line uses the payload's port. With
            // no key field, only the server key is set and useServerKey keeps its previous value
            // in the singleton. Every other mode turns useServerKey off.
            if (selectedMode == 5) {

                if (payload.has(StringDecoder.decode(-6271006372848416477L))) {
                    if (!payload.getString(StringDecoder.decode(-6271006432977958621L)).isEmpty()) {
                        tunnelConfig.setUseServerKey(payload.has(StringDecoder.decode(-6271006493107500765L)));
                        tunnelConfig.setServerKey(payload.getString(StringDecoder.decode(-6271006553237042909L)));
                        serverString = StringDecoder.decode(-6271006613366585053L) + cdnStringServer + StringDecoder.decode(-6271006647726323421L) + payload.getString(StringDecoder.decode(-6271006656316258013L));
                    } else {
                        tunnelConfig.setUseServerKey(false);
                        tunnelConfig.setServerKey(selectedServer.getString(StringDecoder.decode(-6271006716445800157L)));

                    }
                } else {
                    tunnelConfig.setServerKey(selectedServer.getString(StringDecoder.decode(-6271006780870309597L)));
                }
            } else {
                tunnelConfig.setUseServerKey(false);
            }
            // A preference switch makes DNS and name server come from saved preferences, ignoring
            // the payload. Otherwise the value depends on whether a second decoded payload field
            // is empty. Either the DNS field is run through ConfigDecoder, with a token replaced
            // by the CDN host the selector picks, or the raw field has two tokens replaced by the
            // primary and secondary hosts.
            if (prefs.getBoolean(StringDecoder.decode(-6271006845294819037L), false)) {
                String nameServerIp = prefs.getString(StringDecoder.decode(-6271006918309263069L), StringDecoder.decode(-6271006978438805213L));
                tunnelConfig.setDns(prefs.getString(StringDecoder.decode(-6271006982733772509L), StringDecoder.decode(-6271007029978412765L)));
                tunnelConfig.setNameServer(nameServerIp);
            } else {
                if (payload.has(StringDecoder.decode(-6271007034273380061L))) {
                    String dns = null;
                    if (!payload.getString(StringDecoder.decode(-6271007068633118429L)).isEmpty()) {
                        if (payload.has(StringDecoder.decode(-6271007102992856797L))) {
                            if (payload.getString(StringDecoder.decode(-6271007163122398941L)).equals(StringDecoder.decode(-6271007223251941085L))) {
                                dns = selectedServer.has(StringDecoder.decode(-6271007244726777565L)) ? !selectedServer.getString(StringDecoder.decode(-6271007309151287005L)).isEmpty() ? ConfigDecoder.decode(payload.getString(StringDecoder.decode(-6271007373575796445L))).replace(StringDecoder.decode(-6271007407935534813L), selectedServer.getString(StringDecoder.decode(-6271007438000305885L))) : ConfigDecoder.decode(payload.getString(StringDecoder.decode(-6271007502424815325L))).replace(StringDecoder.decode(-6271007536784553693L), cdnStringServer) : ConfigDecoder.decode(payload.getString(StringDecoder.decode(-6271007566849324765L))).replace(StringDecoder.decode(-6271007601209063133L), cdnStringServer);
                                tunnelConfig.setDns(dns);
                            }
                            if (payload.getString(StringDecoder.decode(-6271007631273834205L)).equals(StringDecoder.decode(-6271007691403376349L))) {
                                dns = selectedServer.has(StringDecoder.decode(-6271007704288278237L)) ? !selectedServer.getString(StringDecoder.decode(-6271007794482591453L)).isEmpty() ? ConfigDecoder.decode(payload.getString(StringDecoder.decode(-6271007884676904669L))).replace(StringDecoder.decode(-6271007919036643037L), secondaryCdnServer) : ConfigDecoder.decode(payload.getString(StringDecoder.decode(-6271007949101414109L))).replace(StringDecoder.decode(-6271007983461152477L), cdnStringServer) : ConfigDecoder.decode(payload.getString(StringDecoder.decode(-6271008013525923549L))).replace(StringDecoder.decode(-6271008047885661917L), cdnStringServer);
                                tunnelConfig.setDns(dns);
                            }
                            if (payload.getString(StringDecoder.decode(-6271008077950432989L)).equals(StringDecoder.decode(-6271008138079975133L))) {
                                dns = ConfigDecoder.decode(payload.getString(StringDecoder.decode(-6271008150964877021L))).replace(StringDecoder.decode(-6271008185324615389L), cdnStringServer);
                                tunnelConfig.setDns(dns);
                            }
                        } else {

                            dns = ConfigDecoder.decode(payload.getString(StringDecoder.decode(-6271008215389386461L))).replace(StringDecoder.decode(-6271008249749124829L), cdnStringServer);
                            tunnelConfig.setDns(dns);
                        }
                    } else {
                        dns = payload.getString(StringDecoder.decode(-6271008279813895901L)).replace(StringDecoder.decode(-6271008314173634269L), cdnStringServer).replace(StringDecoder.decode(-6271008344238405341L), secondaryCdnServer);
                        tunnelConfig.setDns(dns);
                    }

                }
                // The name server is the payload value with a token replaced by the secondary CDN
                // host; it is run through ConfigDecoder first when a second decoded field is
                // non-empty.
                if (payload.has(StringDecoder.decode(-6271008378598143709L))) {
                    String nsDns = "";
                    if (payload.getString(StringDecoder.decode(-6271008412957882077L)).isEmpty()) {
                        nsDns = payload.getString(StringDecoder.decode(-6271008447317620445L)).replace(StringDecoder.decode(-6271008481677358813L), secondaryCdnServer);
                    } else {
                        nsDns = ConfigDecoder.decode(payload.getString(StringDecoder.decode(-6271008516037097181L))).replace(StringDecoder.decode(-6271008550396835549L), secondaryCdnServer);
                    }
                    tunnelConfig.setNameServer(nsDns);
                }
            }
            // Mode 0 uses its own connection line and a fixed decoded proxy line, replacing
            // whatever the branches above set.
            if (selectedMode == 0) {
                serverString = StringDecoder.decode(-6271008584756573917L) + cdnStringServer + StringDecoder.decode(-6271008619116312285L) + selectedServer.getString(StringDecoder.decode(-6271008627706246877L));
                proxyConfig = StringDecoder.decode(-6271008692130756317L);
            }

            // The profile template is read from assets, and two decoded tokens in it are replaced
            // before it is appended.
            String profile = readAssetFile(StringDecoder.decode(-6271008700720690909L)).replace(StringDecoder.decode(-6271008743670363869L), StringDecoder.decode(-6271008778030102237L)).replace(StringDecoder.decode(-6271008816684807901L), StringDecoder.decode(-6271008881109317341L));

            String separator = StringDecoder.decode(-6271008945533826781L);
            // Four pieces joined by the decoded separator: connection line, proxy line, a fixed
            // line, and the template. TunnelConfig stores the result, and importProfile reads it
            // back once InjectorService reports ready.
            String config = serverString + separator + proxyConfig + separator + StringDecoder.decode(-6271008954123761373L) + separator + profile;

            tunnelConfig.setConfig(config);
            // Also registered here, as well as in onResume, so updateState sees the state changes
            // this connect produces.
            VpnStatus.addStateListener(this);

            // InjectorService starts with a decoded action and later calls onTunnelReady through
            // the listener that injectorConnection set.
            Intent i = new Intent(this, InjectorService.class).setAction(StringDecoder.decode(-6271008962713695965L));
            startService(i);
            deleteCacheFiles();
        } catch (Exception err) {
            Toast.makeText(this, err.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as startRandomConnect, but the payload comes from customNetworksSpinner, the
     * entries the tweak dialogs write. The SNI from the proxy object is used without ConfigDecoder
     * and falls back to the primary CDN host. Modes 3, 4 and 5 always rebuild the connection line
     * on the primary CDN host. DNS and name server take the raw payload strings with tokens
     * replaced, with no decoding and no selector field.
     */
    public final void startSelectedConnect() {
        try {
            TunnelConfig tunnelConfig = TunnelConfig.getInstance(this);
            final Random random = new Random();
            int selectedNumber = random.nextInt(getServerEntries().length());
            JSONObject selectedServer = null;
            if (serverSpinner.getSelectedItemPosition() == 0) {
                selectedServer = getServerEntries().getJSONObject(selectedNumber);

            } else {
                selectedServer = findSelectedTweak();
            }
            String hostnameServer = selectedServer.getString(StringDecoder.decode(-6271008988483499741L));
            String cdnStringServer = selectedServer.getString(StringDecoder.decode(-6271009009958336221L));
            String secondaryCdnServer = selectedServer.getString(StringDecoder.decode(-6271009065792911069L));
            tunnelConfig.setHostname(hostnameServer);
            tunnelConfig.setCdnHost(cdnStringServer);
            tunnelConfig.setServerPort(selectedServer.getString(StringDecoder.decode(-6271009155987224285L)));
            tunnelConfig.setServerKey(selectedServer.getString(StringDecoder.decode(-6271009220411733725L)));
            String serverString = StringDecoder.decode(-6271009284836243165L) + cdnStringServer + StringDecoder.decode(-6271009319195981533L) + selectedServer.getString(StringDecoder.decode(-6271009327785916125L));
            String proxyConfig = String.format(StringDecoder.decode(-6271009392210425565L), StringDecoder.decode(-6271009761577613021L));
            JSONObject payload = ((JSONObject) customNetworksSpinner.getSelectedItem());
            int selectedMode = payload.getInt(StringDecoder.decode(-6271009826002122461L));
            boolean spinnerState = prefs.getBoolean(StringDecoder.decode(-6271009873246762717L), false);

            if (spinnerState) {
                int spinSteadyPosition = prefs.getInt(StringDecoder.decode(-6271009946261206749L), 0);

                if (spinSteadyPosition == 0) selectedMode = 2;
                if (spinSteadyPosition == 1) selectedMode = 3;
                if (spinSteadyPosition == 2) selectedMode = 0;
            }
            tunnelConfig.setMode(selectedMode);
            // Reads the payload text under the same encoded key the edit dialog uses to fill its
            // payload field.
            tunnelConfig.setPayload(payload.getString(StringDecoder.decode(-6271077488916903645L)));

            if (payload.has(StringDecoder.decode(-6271010057930356445L)) && payload.has(StringDecoder.decode(-6271010105174996701L))) {
                String proxyHost = payload.getString(StringDecoder.decode(-6271010148124669661L));
                String proxyPort = payload.getString(StringDecoder.decode(-6271010195369309917L));

                if (proxyHost.isEmpty() && proxyPort.isEmpty()) {
                    tunnelConfig.setUseProxy(false);
                } else {
                    if (!proxyHost.isEmpty()) {
                        tunnelConfig.setUseProxy(true);
                        tunnelConfig.setProxyHost(proxyHost);
                        tunnelConfig.setProxyPort(StringDecoder.decode(-6271010238318982877L));
                    } else if (!proxyPort.isEmpty()) {
                        tunnelConfig.setUseProxy(true);
                        tunnelConfig.setProxyPort(proxyPort);
                        tunnelConfig.setProxyHost(StringDecoder.decode(-6271010242613950173L));
                    }
                }
            } else {
                tunnelConfig.setUseProxy(false);
            }
            // Unlike the random path, there is no CDN selector: the proxy object's SNI is used
            // when usable, otherwise the primary CDN host.
            if (selectedMode == 2 || selectedMode == 5) {

                if (payload.has(StringDecoder.decode(-6271010246908917469L))) {
                    JSONObject tweakProxy = payload.getJSONObject(StringDecoder.decode(-6271010307038459613L));
                    String sniHeader = tweakProxy.getString(StringDecoder.decode(-6271010367168001757L));
                    tunnelConfig.setSniPort(tweakProxy.getString(StringDecoder.decode(-6271010392937805533L)));
                    if (!sniHeader.contains(StringDecoder.decode(-6271010414412642013L)) && !sniHeader.isEmpty()) {
                        tunnelConfig.setSni(sniHeader);
                    } else {
                        tunnelConfig.setSni(cdnStringServer);
                    }

                } else {
                    tunnelConfig.setSni(selectedServer.getString(StringDecoder.decode(-6271010448772380381L)));
                    tunnelConfig.setSniPort(StringDecoder.decode(-6271010504606955229L));
                }
            }
            // Modes 3, 4 and 5 each build their connection line on the primary CDN host; mode 5
            // may then swap in the payload's port below.
            if (selectedMode == 3) {
                serverString = StringDecoder.decode(-6271010526081791709L) + cdnStringServer + StringDecoder.decode(-6271010560441530077L) + selectedServer.getString(StringDecoder.decode(-6271010569031464669L));
            }

            if (selectedMode == 4) {
                serverString = StringDecoder.decode(-6271010633455974109L) + cdnStringServer + StringDecoder.decode(-6271010667815712477L) + selectedServer.getString(StringDecoder.decode(-6271010676405647069L));
            }

            if (selectedMode == 5) {
                serverString = StringDecoder.decode(-6271010740830156509L) + cdnStringServer + StringDecoder.decode(-6271010775189894877L) + selectedServer.getString(StringDecoder.decode(-6271010783779829469L));
                if (payload.has(StringDecoder.decode(-6271010848204338909L))) {
                    if (!payload.getString(StringDecoder.decode(-6271010908333881053L)).isEmpty()) {
                        tunnelConfig.setUseServerKey(payload.has(StringDecoder.decode(-6271010968463423197L)));
                        tunnelConfig.setServerKey(payload.getString(StringDecoder.decode(-6271011028592965341L)));
                        serverString = StringDecoder.decode(-6271011088722507485L) + cdnStringServer + StringDecoder.decode(-6271011123082245853L) + payload.getString(StringDecoder.decode(-6271011131672180445L));
                    } else {
                        tunnelConfig.setUseServerKey(false);
                        tunnelConfig.setServerKey(selectedServer.getString(StringDecoder.decode(-6271011191801722589L)));

                    }
                } else {
                    tunnelConfig.setServerKey(selectedServer.getString(StringDecoder.decode(-6271011256226232029L)));
                }
            } else {
                tunnelConfig.setUseServerKey(false);
            }
            // Same preference switch as startRandomConnect; without it, the payload's DNS and name
            // server strings are used after token replacement.
            if (prefs.getBoolean(StringDecoder.decode(-6271011320650741469L), false)) {
                String nameServerIp = prefs.getString(StringDecoder.decode(-6271011393665185501L), StringDecoder.decode(-6271011453794727645L));
                tunnelConfig.setDns(prefs.getString(StringDecoder.decode(-6271011458089694941L), StringDecoder.decode(-6271011505334335197L)));
                tunnelConfig.setNameServer(nameServerIp);
            } else {
                if (payload.has(StringDecoder.decode(-6271011509629302493L))) {
                    String dns = null;

                    dns = payload.getString(StringDecoder.decode(-6271011543989040861L)).replace(StringDecoder.decode(-6271011578348779229L), cdnStringServer).replace(StringDecoder.decode(-6271011608413550301L), secondaryCdnServer);
                    tunnelConfig.setDns(dns);
                }
                if (payload.has(StringDecoder.decode(-6271011642773288669L))) {
                    String nsDns = "";

                    nsDns = payload.getString(StringDecoder.decode(-6271011677133027037L)).replace(StringDecoder.decode(-6271011711492765405L), secondaryCdnServer);
                    tunnelConfig.setNameServer(nsDns);
                }
            }
            // Mode 0 overrides the connection and proxy lines last, exactly as in
            // startRandomConnect.
            if (selectedMode == 0) {
                serverString = StringDecoder.decode(-6271011745852503773L) + cdnStringServer + StringDecoder.decode(-6271011780212242141L) + selectedServer.getString(StringDecoder.decode(-6271011788802176733L));
                proxyConfig = StringDecoder.decode(-6271011853226686173L);
            }

            String profile = readAssetFile(StringDecoder.decode(-6271011861816620765L)).replace(StringDecoder.decode(-6271011904766293725L), StringDecoder.decode(-6271011939126032093L)).replace(StringDecoder.decode(-6271011977780737757L), StringDecoder.decode(-6271012042205247197L));

            String separator = StringDecoder.decode(-6271012106629756637L);
            String config = serverString + separator + proxyConfig + separator + StringDecoder.decode(-6271012115219691229L) + separator + profile;

            // Stored for importProfile, which onTunnelReady runs once InjectorService is ready.
            tunnelConfig.setConfig(config);
            VpnStatus.addStateListener(this);

            Intent i = new Intent(this, InjectorService.class).setAction(StringDecoder.decode(-6271012123809625821L));
            startService(i);
            deleteCacheFiles();
        } catch (Exception err) {
            Toast.makeText(this, err.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies an asset into memory byte by byte and returns it as text in the platform default
     * charset. If opening or reading fails, the stack trace is logged and whatever was read,
     * possibly nothing, is returned, so the connect methods carry on with an empty or partial
     * template.
     */
    public final String readAssetFile(String filename) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            InputStream inputStream = getAssets().open(filename);
            int i = inputStream.read();
            while (i != -1) {
                outputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toString();
    }

    /**
     * Fetches a message text and shows it in the notification dialog only when it differs from the
     * last stored one. Both sides get the same two decoded replacements before comparing, so
     * differences those replacements erase do not count. The stored value is the normalized
     * response, while the dialog shows the raw one. Volley's cache is cleared after either
     * outcome.
     */
    public final void loadRemoteConfig() {
        String url = StringDecoder.decode(-6271073760885290717L);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String savedResponse = prefs.getString(StringDecoder.decode(-6270988050517931741L), StringDecoder.decode(-6270988080582702813L));

                String normalizedResponse = response.replace(StringDecoder.decode(-6270988084877670109L), StringDecoder.decode(-6270988093467604701L)).replace(StringDecoder.decode(-6270988097762571997L), StringDecoder.decode(-6270988106352506589L));

                String normalizedSaved = savedResponse.replace(StringDecoder.decode(-6270988110647473885L), StringDecoder.decode(-6270988119237408477L)).replace(StringDecoder.decode(-6270988123532375773L), StringDecoder.decode(-6270988132122310365L));

                // On the first run the stored value is a decoded default, so any response that
                // differs from it after normalizing is shown once and then remembered.
                if (!normalizedResponse.equals(normalizedSaved)) {
                    prefs.edit().putString(StringDecoder.decode(-6270988136417277661L), response.replace(StringDecoder.decode(-6270988166482048733L), StringDecoder.decode(-6270988175071983325L)).replace(StringDecoder.decode(-6270988179366950621L), StringDecoder.decode(-6270988187956885213L))).apply();
                    showNotificationDialog(response);
                }

                requestQueue.getCache().clear();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                requestQueue.getCache().clear();
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Does nothing without a username. Otherwise it fills a decoded URL template with the encoded
     * username, a Settings.Secure value and the encoded device model, and reads a JSON reply. A
     * matching status disconnects; a second matching field disconnects and opens the warning
     * dialog; anything else updates the expiry views. Malformed replies are ignored, and both the
     * response and error paths delete the cache directories.
     */
    public final void checkAccountStatus() {
        String url = StringDecoder.decode(-6271075968498480861L);
        String clientName = usernameField.getText().toString();
        if (clientName.isEmpty())
            return;
        String model = Build.MODEL;
        String deviceId = Settings.Secure.getString(getContentResolver(), StringDecoder.decode(-6271076333570701021L));
        // The username and model are URL-encoded because they can contain spaces or reserved
        // characters; the Settings.Secure value is inserted as read.
        String statusUrl = String.format(url, Uri.encode(clientName), deviceId, Uri.encode(model));

        StringRequest stringRequest = new StringRequest(statusUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject accountStatus = new JSONObject(response);
                    String status = accountStatus.getString(StringDecoder.decode(-6270988535849236189L));

                    // The status check comes first, so a disabled account never reaches the
                    // warning check or the expiry views.
                    if (status.equals(StringDecoder.decode(-6270988591683811037L))) {
                        handleAccountDisabled(StringDecoder.decode(-6270988613158647517L));
                        return;
                    }
                    if (accountStatus.getString(StringDecoder.decode(-6270988707647928029L)).equals(StringDecoder.decode(-6270988763482502877L))) {
                        showWarnDialog();
                        return;
                    }
                    String expiryDate = accountStatus.getString(StringDecoder.decode(-6270988789252306653L));
                    updateExpiryViews(expiryDate);
                } catch (Exception e) {

                }
                deleteCacheFiles();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deleteCacheFiles();
            }
        });

        requestQueue.add(stringRequest);

    }

    /**
     * All three views derive from the same expiry string. A malformed string throws out of here
     * into the caller's catch, and views set before the failure keep their new text.
     */
    public void updateExpiryViews(String expiryDate) {

        ((TextView) findViewById(R.id.textExpiry)).setText(StringDecoder.decode(-6271076745887561437L) + daysUntil(expiryDate));
        ((TextView) findViewById(R.id.showExpiryDate)).setText(StringDecoder.decode(-6271076784542267101L) + formatExpiryDate(expiryDate));
        ((TextView) findViewById(R.id.time_text)).setText(formatExpiryTime(expiryDate));
    }

    /**
     * Parses the date with a decoded input pattern and reformats it with a decoded output pattern;
     * a parse failure returns a decoded fallback. Both the android.net and java.text
     * ParseException are caught, and java.text's is the one SimpleDateFormat.parse throws.
     */
    public String formatExpiryDate(String date) {
        String dateInputPattern = StringDecoder.decode(-6271077007880566493L);

        String dateOutputPattern = StringDecoder.decode(-6271077093779912413L);
        SimpleDateFormat inputFormat = new SimpleDateFormat(dateInputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(dateOutputPattern);
        try {
            Date parsedDate = inputFormat.parse(date);
            return outputFormat.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(-6271077145319519965L);
    }

    /**
     * Takes the second whitespace-separated token as the time and reformats it with two decoded
     * patterns; a parse failure returns a decoded default. A string with fewer than two tokens
     * makes nextToken throw NoSuchElementException, which is not caught here.
     */
    public String formatExpiryTime(String expiryDate) {
        String time = StringDecoder.decode(-6271076844671809245L);
        StringTokenizer tokens = new StringTokenizer(expiryDate);
        tokens.nextToken();
        String timePart = tokens.nextToken();
        SimpleDateFormat timeFormat = new SimpleDateFormat(StringDecoder.decode(-6271076870441613021L));
        SimpleDateFormat displayFormatter = new SimpleDateFormat(StringDecoder.decode(-6271076909096318685L));
        try {
            Date date = timeFormat.parse(timePart);
            time = displayFormatter.format(date);
            System.out.println(StringDecoder.decode(-6271076943456057053L) + displayFormatter.format(date));
        } catch (ParseException | java.text.ParseException ex) {
            ex.printStackTrace();
        }
        return time;
    }

    /**
     * Starts the converter for a result with code 231, which onActivityResult handles by adding
     * the converted profile.
     */
    public final void openConfigConverter(Uri data) {
        Intent in = new Intent(this, ConfigConverter.class);
        in.setAction(StringDecoder.decode(-6270999346281920221L));
        in.setData(data);
        startActivityForResult(in, 231);
    }

    /**
     * Sends the user to the home screen instead of finishing, so this activity and its service
     * bindings stay alive in the background.
     */
    @Override
    public void onBackPressed() {
        openHomeScreen();
    }

    /**
     * Connect needs both fields filled. A preference picks startSelectedConnect (custom networks)
     * or startRandomConnect. Credentials are then saved, controls locked and connectedState set
     * TRUE, even when the start failed, because those methods catch their own errors. Disconnect
     * stops the injector, shows an interstitial if one is loaded, asks the VPN service to stop
     * when bound, and unlocks the controls.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.connect) {
            String clientName = usernameField.getText().toString();
            String clientPassword = passwordField.getText().toString();
            boolean hasName = !clientName.isEmpty();
            boolean hasPassword = !clientPassword.isEmpty();
            if (hasName && hasPassword) {
                if (prefs.getBoolean(StringDecoder.decode(-6270997383481865949L), false)) {
                    startSelectedConnect();
                } else {
                    startRandomConnect();
                }
                // Saved after the connect attempt, so the values go to preferences whether or not
                // the attempt succeeded.
                saveCredentials();
                disableControlsWhileConnecting();
                checkAccountStatus();
                loadInterstitialAd();
                loadRewardedAd();
                connectedState = Boolean.TRUE;
            } else {
                Toast.makeText(this, StringDecoder.decode(-6270997422136571613L), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.disconnect) {
            // The injector stops first, so it halts even when the VPN binder is unavailable;
            // enableControlsWhenIdle calls stopVpnService again.
            stopVpnService();
            showInterstitialAd();
            IOpenVPNService service = vpnService;
            if (service != null) {
                try {
                    // Stops the VPN over AIDL with true as the argument; a RemoteException is
                    // ignored.
                    service.stopVPN(true);
                } catch (RemoteException e) {
                }
            }
            connectedState = Boolean.FALSE;
            enableControlsWhenIdle();
        }
    }

    /**
     * Locks every input that feeds the connection, swaps the connect button for disconnect and the
     * line graph for the chart list. The tweak controls are null-checked because
     * setCustomTweaksVisible may not have run yet; the spinners and fields come from initViews in
     * onCreate.
     */
    public final void disableControlsWhileConnecting() {
        if (editTweaksButton != null)
            editTweaksButton.setEnabled(false);

        if (addTweaksButton != null)
            addTweaksButton.setEnabled(false);

        if (deleteTweaksButton != null)
            deleteTweaksButton.setEnabled(false);
        if (customTweaksSwitch != null)
            customTweaksSwitch.setEnabled(false);
        customNetworksSpinner.setEnabled(false);
        disconnectButton.setVisibility(View.VISIBLE);
        connectButton.setVisibility(View.GONE);
        ListView graphListView = findViewById(R.id.graph_listview);
        LinearLayout lineGraph = findViewById(R.id.linegraphView);
        lineGraph.setVisibility(View.GONE);
        graphListView.setVisibility(View.VISIBLE);
        usernameField.setEnabled(false);
        passwordField.setEnabled(false);
        serverSpinner.setEnabled(false);
        payloadSpinner.setEnabled(false);

    }

    /**
     * Reverses disableControlsWhileConnecting. Tweak buttons are re-enabled only while the custom
     * switch is on, matching that switch's listener. It ends with stopVpnService, so every call
     * also stops InjectorService, including calls from the idle-returning states in updateState.
     */
    public final void enableControlsWhenIdle() {
        if (customTweaksSwitch != null) {
            if (customTweaksSwitch.isChecked()) {
                if (editTweaksButton != null)
                    editTweaksButton.setEnabled(true);
                if (addTweaksButton != null)
                    addTweaksButton.setEnabled(true);
                if (deleteTweaksButton != null)
                    deleteTweaksButton.setEnabled(true);
            }
            customTweaksSwitch.setEnabled(true);
        }

        LinearLayout lineGraph = findViewById(R.id.linegraphView);

        lineGraph.setVisibility(View.VISIBLE);
        customNetworksSpinner.setEnabled(true);
        ListView graphListView = findViewById(R.id.graph_listview);

        graphListView.setVisibility(View.GONE);
        usernameField.setEnabled(true);
        passwordField.setEnabled(true);
        disconnectButton.setVisibility(View.GONE);
        connectButton.setVisibility(View.VISIBLE);
        serverSpinner.setEnabled(true);
        payloadSpinner.setEnabled(true);

        stopVpnService();
    }

    /**
     * Creates networkList and its adapter, fills them, and restores the saved selection when it is
     * still in range, falling back to 0. The adapter must be attached before reloadNetworks so its
     * notifyDataSetChanged reaches the spinner.
     */
    public void initNetworkSpinner() {
        networkList = new ArrayList<>();
        customNetworksSpinner = findViewById(R.id.custom_networks);
        networkAdapter = new NetworkAdapter(this, networkList);
        customNetworksSpinner.setAdapter(networkAdapter);
        reloadNetworks();
        customNetworksSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                prefs.edit().putInt(StringDecoder.decode(-6270994922465605341L), position).apply();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A saved position at or past the end of a shrunk list selects the first entry instead.
        int persistSelected = prefs.getInt(StringDecoder.decode(-6271079533321336541L), 0);
        if (persistSelected < networkList.size())
            customNetworksSpinner.setSelection(persistSelected);
        else {
            customNetworksSpinner.setSelection(0);
        }
    }

    /**
     * Sets up the single-row chart list, the log-scale checkbox and the Handler that statusUpdater
     * runs on. It must run before any updateState callback posts to handler.
     */
    public final void initGraph() {
        graphListView = findViewById(R.id.graph_listview);
        speedText = findViewById(R.id.speedStatus);

        CheckBox useLogarithmicScale = findViewById(R.id.useLogScale);
        // The log-scale flag lives in this activity's private preferences rather than the default
        // ones, and the listener writes changes back to the same place.
        useLogarithmicScale.setChecked(logScaleEnabled = getPreferences(Context.MODE_PRIVATE).getBoolean(StringDecoder.decode(-6270999750008846045L), false));
        List<Integer> configs = new LinkedList<>();
        configs.add(0);
        graphAdapter = new GraphAdapter(this, configs);
        graphListView.setAdapter(graphAdapter);
        graphListView.setItemsCanFocus(false);
        // The chart list is display-only: it never takes focus or clicks and is only redrawn.
        graphListView.setEnabled(false);
        accentColor = getResources().getColor(R.color.accent);
        dataOutColor = getResources().getColor(R.color.dataOut);
        dataInColor = getResources().getColor(R.color.dataIn);
        useLogarithmicScale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                logScaleEnabled = isChecked;
                graphAdapter.notifyDataSetChanged();
                getPreferences(Context.MODE_PRIVATE).edit().putBoolean(StringDecoder.decode(-6270987998978324189L), isChecked).apply();
            }
        });
        handler = new Handler();

    }

    /**
     * Single-file picker rooted at external storage. Each chosen path ending in the decoded suffix
     * is copied as text into an internal file, then the spinners are rebuilt and the version label
     * refreshed. Other paths get a toast, and read or write errors show the exception class and
     * message.
     */
    public final void showFilePicker() {
        DialogProperties properties = new DialogProperties();
        properties.selection_mode = DialogConfigs.SINGLE_MODE;
        properties.selection_type = DialogConfigs.FILE_SELECT;
        properties.root = Environment.getExternalStorageDirectory();
        FilePickerDialog dialog = new FilePickerDialog(this, properties);
        dialog.setTitle(StringDecoder.decode(-6271081195473680093L));
        dialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                for (String path : files) {
                    if (path.endsWith(StringDecoder.decode(-6270995068494493405L))) {
                        try {
                            File file = new File(path);
                            try {
                                String payloadConfig = readStream((new FileInputStream(file)));
                                OutputStream configFile = new FileOutputStream(new File(getFilesDir(), StringDecoder.decode(-6270995085674362589L)));
                                configFile.write(payloadConfig.getBytes());
                                configFile.flush();
                                configFile.close();
                                // Rebuilding the spinners after the write makes the imported
                                // servers and payloads appear right away.
                                initSpinners();
                                ((TextView) findViewById(R.id.servertextVersion)).setText(getServerVersion());

                            } catch (Exception err) {
                                showToast(String.format(StringDecoder.decode(-6270995132919002845L), err.getClass().getName(), err.getMessage()));
                            }
                        } catch (Exception e) {
                            showToast(StringDecoder.decode(-6270995227408283357L));
                        }

                    } else {
                        showToast(StringDecoder.decode(-6270995334782465757L));
                    }
                }
            }
        });

        dialog.setPositiveBtnName(StringDecoder.decode(-6271081264193156829L));
        dialog.setNegativeBtnName(StringDecoder.decode(-6271081294257927901L));
        dialog.show();
    }

    /**
     * Reads the whole stream as text in 1024-char chunks using the platform default charset; a
     * read of zero or less ends the loop. try-with-resources closes the reader and with it the
     * passed stream. Errors are swallowed and whatever was read is returned, so an unreadable file
     * yields an empty or cut-off string that then fails JSON parsing.
     */
    public String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        try (Reader r = new BufferedReader(new InputStreamReader(is))) {
            char[] buffer = new char[1024];
            while (true) {
                int read = r.read(buffer, 0, 1024);
                if (read <= 0) {
                    break;
                }
                sb.append(buffer, 0, read);
            }
        } catch (Exception e) {
        }

        return sb.toString();
    }

    /**
     * Same form and save rules as showEditTweakDialog, but it starts empty with the default-proxy
     * switch on and mode position 0. Unlike the edit path, saving does not remove entries first,
     * so saving a name that already exists adds a second entry with that name.
     */
    public final void showAddTweakDialog() {

        View tweakDialog = getLayoutInflater().inflate(R.layout.custom_tweak_dialog, null);
        EditText profileNameField = tweakDialog.findViewById(R.id.custom_tweak_name);
        Spinner tweakModeSpinner = tweakDialog.findViewById(R.id.custom_tweak_mode);
        tweakEditField = tweakDialog.findViewById(R.id.custom_tweak_edit);

        LinearLayout proxyDataLayout = tweakDialog.findViewById(R.id.custom_tweak_proxy_layout);

        EditText serverNameField = tweakDialog.findViewById(R.id.custom_tweak_sni);
        EditText profileInfoField = tweakDialog.findViewById(R.id.custom_tweak_info);
        EditText frontTagField = tweakDialog.findViewById(R.id.custom_tweak_frontq);
        EditText backTagField = tweakDialog.findViewById(R.id.custom_tweak_backq);
        EditText proxyField = tweakDialog.findViewById(R.id.custom_tweak_proxy);
        EditText proxyPortField = tweakDialog.findViewById(R.id.custom_tweak_proxy_port);

        Switch useDefaultProxyToggle = tweakDialog.findViewById(R.id.custom_tweak_default_proxy);

        ImageView generateButton = tweakDialog.findViewById(R.id.custom_tweak_generate);
        // The switch is set on before its listener is attached, so the default host and port are
        // filled here directly rather than by the listener.
        useDefaultProxyToggle.setChecked(true);
        if (useDefaultProxyToggle.isChecked()) {
            proxyField.setText(StringDecoder.decode(-6271079056579966685L));
            proxyField.setEnabled(false);
            proxyPortField.setText(StringDecoder.decode(-6271079099529639645L));
        } else {
            proxyField.setEnabled(true);
            proxyField.setText(StringDecoder.decode(-6271079121004476125L));
            proxyPortField.setText(StringDecoder.decode(-6271079125299443421L));
        }
        serverNameField.setVisibility(View.GONE);
        generateButton.setVisibility(View.GONE);
        tweakEditField.setVisibility(View.GONE);
        final String[] modeList = {StringDecoder.decode(-6271079129594410717L), StringDecoder.decode(-6271079206903822045L), StringDecoder.decode(-6271079271328331485L), StringDecoder.decode(-6271079318572971741L), StringDecoder.decode(-6271079387292448477L)};
        ArrayAdapter<String> tweakModeAdapter =
                new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, modeList);
        tweakModeSpinner.setAdapter(tweakModeAdapter);
        tweakModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {

                    serverNameField.setVisibility(View.GONE);
                    generateButton.setVisibility(View.GONE);
                    tweakEditField.setVisibility(View.GONE);
                    proxyDataLayout.setVisibility(View.GONE);
                }
                if (position == 1) {

                    serverNameField.setVisibility(View.VISIBLE);
                    generateButton.setVisibility(View.GONE);
                    tweakEditField.setVisibility(View.GONE);
                    proxyDataLayout.setVisibility(View.GONE);
                }
                if (position == 2) {

                    serverNameField.setVisibility(View.GONE);
                    generateButton.setVisibility(View.VISIBLE);
                    tweakEditField.setVisibility(View.VISIBLE);
                    proxyDataLayout.setVisibility(View.VISIBLE);
                }
                if (position == 3) {

                    serverNameField.setVisibility(View.VISIBLE);
                    generateButton.setVisibility(View.VISIBLE);
                    tweakEditField.setVisibility(View.VISIBLE);
                    proxyDataLayout.setVisibility(View.VISIBLE);
                }
                if (position == 4) {

                    serverNameField.setVisibility(View.VISIBLE);
                    generateButton.setVisibility(View.VISIBLE);
                    tweakEditField.setVisibility(View.VISIBLE);
                    proxyDataLayout.setVisibility(View.VISIBLE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selecting position 0 without animation matches the hidden fields set just above.
        tweakModeSpinner.setSelection(0, false);
        useDefaultProxyToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                try {
                    if (isChecked) {
                        proxyField.setText(StringDecoder.decode(-6270992328305358557L));
                        proxyField.setEnabled(false);
                        proxyPortField.setText(StringDecoder.decode(-6270992371255031517L));
                    } else {
                        proxyField.setEnabled(true);
                        proxyField.setText(StringDecoder.decode(-6270992392729867997L));
                        proxyPortField.setText(StringDecoder.decode(-6270992397024835293L));
                    }
                } catch (Exception err) {
                    showToast(err.getMessage());
                }
            }
        });
        Button saveTweakBtn = tweakDialog.findViewById(R.id.custok_tweak_save);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(StringDecoder.decode(-6271079490371663581L));
        alertDialog.setView(tweakDialog);

        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TweakGenerator tweakGenerator = new TweakGenerator(Main.this);
                tweakGenerator.setCallback(new TweakGenerator.Callback() {
                    public void onCancel() {

                    }

                    public void onGenerated(String str) {
                        tweakEditField.setText(str);
                    }
                });
                tweakGenerator.start();
            }
        });
        saveTweakBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String profileNameEntry = profileNameField.getText().toString();

                if (profileNameEntry.isEmpty()) {

                    showToast(StringDecoder.decode(-6270992401319802589L));
                    return;
                }

                int modeIndex = tweakModeSpinner.getSelectedItemPosition();
                boolean isHttpRequest = false;
                if (modeIndex == 0) isHttpRequest = true;
                if (modeIndex == 2) isHttpRequest = true;
                if (isHttpRequest) {
                    String customPayloadEntry = tweakEditField.getText().toString();
                    String payloadProxyHost = proxyField.getText().toString();
                    String payloadProxyPort = proxyPortField.getText().toString();

                    // If the payload, proxy host or port is empty, position 0 still saves while
                    // position 2 is refused with a toast; either way the handler returns.
                    if (customPayloadEntry.isEmpty() || payloadProxyHost.isEmpty() || payloadProxyPort.isEmpty()) {
                        if (modeIndex == 0) {
                            try {
                                JSONObject tweakObject = new JSONObject();
                                tweakObject.put(StringDecoder.decode(-6270992487219148509L), profileNameEntry);
                                tweakObject.put(StringDecoder.decode(-6270992508693984989L), customPayloadEntry);
                                tweakObject.put(StringDecoder.decode(-6270992543053723357L), profileInfoField.getText().toString());
                                if (modeIndex == 0) tweakObject.put(StringDecoder.decode(-6270992564528559837L), 0);
                                else {
                                    tweakObject.put(StringDecoder.decode(-6270992611773200093L), 2);
                                }
                                String prefixTag = frontTagField.getText().toString();
                                String suffixTag = backTagField.getText().toString();
                                if (!prefixTag.isEmpty()) {
                                    tweakObject.put(StringDecoder.decode(-6270992659017840349L), prefixTag);
                                }
                                if (!suffixTag.isEmpty()) {
                                    tweakObject.put(StringDecoder.decode(-6270992706262480605L), suffixTag);
                                }
                                JSONObject proxyObject = new JSONObject();
                                proxyObject.put(StringDecoder.decode(-6270992749212153565L), payloadProxyHost);
                                proxyObject.put(StringDecoder.decode(-6270992774981957341L), payloadProxyPort);
                                tweakObject.put(StringDecoder.decode(-6270992796456793821L), proxyObject);
                                // The new entry is appended to the custom array with no removal
                                // step, unlike the edit save.
                                JSONObject configObject = loadCustomPayloads();
                                JSONArray networksArray = configObject.getJSONArray(StringDecoder.decode(-6270992856586335965L));
                                networksArray.put(tweakObject);
                                OutputStream file = new FileOutputStream(new File(getFilesDir(), StringDecoder.decode(-6270992895241041629L)));
                                file.write(configObject.toString(2).getBytes());
                                file.flush();
                                file.close();
                                showToast(StringDecoder.decode(-6270992976845420253L));
                                alertDialog.dismiss();
                                reloadNetworks();
                                for (int n = 0; n < networkList.size(); n++) {

                                    if (profileNameEntry.equals(networkList.get(n).getString(StringDecoder.decode(-6270993088514569949L)))) {
                                        customNetworksSpinner.setSelection(n);
                                    }
                                }
                            } catch (Exception err) {
                                showToast(StringDecoder.decode(-6270993109989406429L) + err.getMessage());
                            }
                        } else {
                            showToast(StringDecoder.decode(-6270993187298817757L));
                        }
                        return;
                    }
                    try {
                        JSONObject tweaksObj = new JSONObject();
                        tweaksObj.put(StringDecoder.decode(-6270993307557902045L), profileNameEntry);
                        tweaksObj.put(StringDecoder.decode(-6270993329032738525L), customPayloadEntry);
                        tweaksObj.put(StringDecoder.decode(-6270993363392476893L), profileInfoField.getText().toString());
                        if (modeIndex == 0) tweaksObj.put(StringDecoder.decode(-6270993384867313373L), 0);
                        else {
                            tweaksObj.put(StringDecoder.decode(-6270993432111953629L), 2);
                        }
                        String prefixTag = frontTagField.getText().toString();
                        String suffixTag = backTagField.getText().toString();
                        if (!prefixTag.isEmpty()) {
                            tweaksObj.put(StringDecoder.decode(-6270993479356593885L), prefixTag);
                        }
                        if (!suffixTag.isEmpty()) {
                            tweaksObj.put(StringDecoder.decode(-6270993526601234141L), suffixTag);
                        }
                        JSONObject proxyObject = new JSONObject();
                        proxyObject.put(StringDecoder.decode(-6270993569550907101L), payloadProxyHost);
                        proxyObject.put(StringDecoder.decode(-6270993595320710877L), payloadProxyPort);
                        tweaksObj.put(StringDecoder.decode(-6270993616795547357L), proxyObject);
                        JSONObject fileObj = loadCustomPayloads();
                        JSONArray networksArr = fileObj.getJSONArray(StringDecoder.decode(-6270993676925089501L));
                        networksArr.put(tweaksObj);
                        OutputStream file = new FileOutputStream(new File(getFilesDir(), StringDecoder.decode(-6270993715579795165L)));
                        file.write(fileObj.toString(2).getBytes());
                        file.flush();
                        file.close();
                        showToast(StringDecoder.decode(-6270993797184173789L));
                        alertDialog.dismiss();
                        reloadNetworks();
                        for (int n = 0; n < networkList.size(); n++) {
                            if (profileNameEntry.equals(networkList.get(n).getString(StringDecoder.decode(-6270993908853323485L)))) {
                                customNetworksSpinner.setSelection(n);
                            }
                        }
                    } catch (Exception err) {
                        showToast(StringDecoder.decode(-6270993930328159965L) + err.getMessage());
                    }
                    return;

                }
                String sni = serverNameField.getText().toString();

                String customEntry = tweakEditField.getText().toString();
                if (profileNameEntry.isEmpty() || sni.isEmpty()) {

                    showToast(StringDecoder.decode(-6270994007637571293L));
                    return;
                }
                try {

                    JSONObject tweaksObj = new JSONObject();

                    tweaksObj.put(StringDecoder.decode(-6270994127896655581L), profileNameEntry);
                    tweaksObj.put(StringDecoder.decode(-6270994149371492061L), sni);
                    tweaksObj.put(StringDecoder.decode(-6270994183731230429L), profileInfoField.getText().toString());
                    tweaksObj.put(StringDecoder.decode(-6270994205206066909L), customEntry);
                    String prefixTag = frontTagField.getText().toString();
                    String suffixTag = backTagField.getText().toString();
                    if (!prefixTag.isEmpty()) {
                        tweaksObj.put(StringDecoder.decode(-6270994239565805277L), prefixTag);
                    }
                    if (!suffixTag.isEmpty()) {
                        tweaksObj.put(StringDecoder.decode(-6270994286810445533L), suffixTag);
                    }
                    // Position 1 stores mode 3 but, unlike the edit dialog, keeps the entered
                    // proxy port.
                    if (modeIndex == 1) {
                        tweaksObj.put(StringDecoder.decode(-6270994329760118493L), 3);
                    }
                    if (modeIndex == 3)
                        tweaksObj.put(StringDecoder.decode(-6270994377004758749L), 4);

                    if (modeIndex == 4)
                        tweaksObj.put(StringDecoder.decode(-6270994424249399005L), 5);
                    String payloadProxyHost = proxyField.getText().toString();
                    String payloadProxyPort = proxyPortField.getText().toString();
                    JSONObject proxyObject = new JSONObject();
                    proxyObject.put(StringDecoder.decode(-6270994471494039261L), payloadProxyHost);
                    proxyObject.put(StringDecoder.decode(-6270994497263843037L), payloadProxyPort);
                    tweaksObj.put(StringDecoder.decode(-6270994518738679517L), proxyObject);
                    JSONObject fileObj = loadCustomPayloads();
                    JSONArray networksArr = fileObj.getJSONArray(StringDecoder.decode(-6270994578868221661L));
                    networksArr.put(tweaksObj);
                    OutputStream file = new FileOutputStream(new File(getFilesDir(), StringDecoder.decode(-6270994630407829213L)));
                    file.write(fileObj.toString(2).getBytes());
                    file.flush();
                    file.close();
                    showToast(StringDecoder.decode(-6270994712012207837L));
                    alertDialog.dismiss();
                    reloadNetworks();
                    for (int a = 0; a < networkList.size(); a++) {

                        if (profileNameEntry.equals(networkList.get(a).getString(StringDecoder.decode(-6270994823681357533L)))) {
                            customNetworksSpinner.setSelection(a);
                        }
                    }
                } catch (Exception err) {
                    showToast(StringDecoder.decode(-6270994845156194013L) + err.getMessage());
                }

            }
        });

        alertDialog.show();
    }

    /**
     * Sets the progress ring value, 0 to 100 as passed by updateState, and colors it connected or
     * red.
     */
    public void updateProgress(float progress, boolean isConnected) {

        CircleProgressBar circleProgress = findViewById(R.id.custom_progressBar);
        circleProgress.setProgress(progress);
        circleProgress.setColor(getResources().getColor(isConnected ? R.color.connected : R.color.red));
    }

    /**
     * Parses the date part of the expiry string as year, month and day and returns whole days from
     * now, formatted with a decoded pattern. The calendar keeps the current time of day, and
     * integer division truncates toward zero: 2.7 days gives 2, and less than a day past expiry
     * gives 0. A missing part or a non-number throws.
     */
    public final String daysUntil(String expiryDate) {

        String[] dateParts = expiryDate.split(StringDecoder.decode(-6271077179679258333L))[0].split(StringDecoder.decode(-6271077188269192925L));

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so the stored month is reduced by one: month 3 becomes
        // index 2.
        calendar.set(Integer.valueOf(dateParts[0]), Integer.valueOf(dateParts[1]) - 1, Integer.valueOf(dateParts[2]));
        long expiryMillis = calendar.getTimeInMillis();
        Calendar today = Calendar.getInstance();
        long nowMillis = today.getTimeInMillis();
        long diff = (expiryMillis - nowMillis) / DateUtils.DAY_IN_MILLIS;

        return String.format(StringDecoder.decode(-6271077196859127517L), diff);
    }

    /**
     * REORDER_TO_FRONT brings an existing log window forward instead of stacking a new one.
     */
    public void openLogWindow() {
        Intent viewLog = new Intent(this, LogWindow.class);
        viewLog.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(viewLog);
    }

    /**
     * Starts an intent with a decoded action and category in a new task, leaving this activity
     * running behind it.
     */
    public void openHomeScreen() {
        Intent homeScreenIntent = new Intent(StringDecoder.decode(-6270998487288461021L));
        homeScreenIntent.addCategory(StringDecoder.decode(-6270998603252578013L));
        homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeScreenIntent);
    }

    /**
     * Formats totals and per-interval amounts on the calling thread, then updates the views on the
     * UI thread. The per-interval values pass true as humanReadableByteCount's second argument and
     * the totals pass false.
     */
    @Override
    public void updateByteCount(final long in, final long out, final long diffIn, final long diffOut) {

        Resources res = getResources();
        final String netstat = String.format(getString(R.string.statusline_bytecount),
                OpenVPNService.humanReadableByteCount(in, false, res),
                OpenVPNService.humanReadableByteCount(diffIn, true, res),
                OpenVPNService.humanReadableByteCount(out, false, res),
                OpenVPNService.humanReadableByteCount(diffOut, true, res));

        final String bytesIn = String.format(getString(R.string.statusline_single_bytecount),
                OpenVPNService.humanReadableByteCount(in, false, res));
        final String bytesOut = String.format(getString(R.string.statusline_single_bytecount),
                OpenVPNService.humanReadableByteCount(out, false, res));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.bytes_in)).setText(bytesIn);
                ((TextView) findViewById(R.id.bytes_out)).setText(bytesOut);
                durationText.setText(OpenVPNService.getConnectionDuration());
                speedText.setText(netstat);
            }
        });
    }

    /**
     * Acts only when the profile found under a decoded name is the one VpnStatus reports as
     * connected; otherwise it resets the ring and shows a decoded text. For that profile, a
     * decoded substring marks the connected look, and other texts map to decoded messages or are
     * shown as is. Progress follows the state id, and certain substrings disconnect or return the
     * screen to idle.
     */
    @Override
    public void updateState(final String state, final String logmessage, final int localizedResId, final ConnectionLevel level, final Intent intent) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logStatus = VpnStatus.getStatusText(Main.this);
                TextView connectingText = findViewById(R.id.status);

                if (getProfileManager().getProfileByName(StringDecoder.decode(-6270986624588789469L)) != null) {
                    if (getProfileManager().getProfileByName(StringDecoder.decode(-6270986658948527837L)).getUuidString().equals(VpnStatus.getConnectedUuid())) {
                        // This substring loads or shows the rewarded ad and switches both status
                        // texts to the connected color; every other status shows in red.
                        if (logStatus.contains(StringDecoder.decode(-6270986693308266205L))) {
                            showRewardedAdThenConnect();
                            connectingText.setText(StringDecoder.decode(-6270986736257939165L));
                            TextView connState = findViewById(R.id.vpnstatus);
                            connState.setText(StringDecoder.decode(-6270986779207612125L));
                            connState.setTextColor(getResources().getColor(R.color.connected));
                            connectingText.setTextColor(getResources().getColor(R.color.connected));
                        } else {
                            TextView connState = findViewById(R.id.vpnstatus);
                            connState.setText(StringDecoder.decode(-6270986822157285085L));
                            connState.setTextColor(getResources().getColor(R.color.red));
                            connectingText.setTextColor(getResources().getColor(R.color.red));
                            if (logStatus.contains(StringDecoder.decode(-6270986869401925341L))) {
                                connectingText.setText(StringDecoder.decode(-6270986912351598301L));
                            } else if (logStatus.contains(StringDecoder.decode(-6270986993955976925L)))
                                connectingText.setText(StringDecoder.decode(-6270987036905649885L));
                            else if (logStatus.contains(StringDecoder.decode(-6270987157164734173L)))
                                connectingText.setText(StringDecoder.decode(-6270987191524472541L));
                            else {
                                connectingText.setText(logStatus);
                            }
                        }
                        // Progress steps by state: wait 30, auth 50, get config 70, assign IP 80,
                        // add routes 90. Connected sets 100 in the connected color and also reruns
                        // the server config check in the background and the account check.
                        if (localizedResId == R.string.state_wait) updateProgress(30, false);
                        if (localizedResId == R.string.state_auth) updateProgress(50, false);
                        if (localizedResId == R.string.state_get_config) updateProgress(70, false);
                        if (localizedResId == R.string.state_assign_ip) updateProgress(80, false);
                        if (localizedResId == R.string.state_add_routes) updateProgress(90, false);
                        if (localizedResId == R.string.state_connected) {
                            updateProgress(100, true);
                            fetchServerConfig(true);
                            checkAccountStatus();
                            Toast.makeText(Main.this, StringDecoder.decode(-6270987290308720349L), Toast.LENGTH_SHORT).show();
                        }

                        // This substring zeroes the ring, shows a toast and disconnects through
                        // the button handler, which also unlocks the controls.
                        if (logStatus.contains(StringDecoder.decode(-6270987337553360605L))) {
                            updateProgress(0, false);
                            Toast.makeText(Main.this, StringDecoder.decode(-6270987453517477597L), Toast.LENGTH_SHORT).show();
                            disconnectButton.callOnClick();
                        }

                        // This substring also disconnects but sets pendingReconnect instead of
                        // showing a toast.
                        if (logStatus.contains(StringDecoder.decode(-6270987569481594589L))) {
                            updateProgress(0, false);

                            pendingReconnect = true;

                            disconnectButton.callOnClick();
                        }

                        // These substrings unlock the controls and stop chart updates. Any other
                        // status re-posts statusUpdater and keeps the controls locked;
                        // removeCallbacks removes every pending copy of the runnable.
                        if (logStatus.contains(StringDecoder.decode(-6270987651085973213L)) ||
                                logStatus.contains(StringDecoder.decode(-6270987698330613469L)) || logStatus.contains(StringDecoder.decode(-6270987779934992093L))) {

                            pendingReconnect = true;
                            updateProgress(0, false);

                            enableControlsWhenIdle();
                            connectingText.setText(StringDecoder.decode(-6270987887309174493L));
                            handler.removeCallbacks(statusUpdater);
                        } else {
                            handler.postDelayed(statusUpdater, 1000);
                            disableControlsWhileConnecting();

                        }
                    } else {
                        updateProgress(0, false);
                        connectingText.setText(StringDecoder.decode(-6270987943143749341L));
                    }

                }
            }
        });
    }

    @Override
    public void setConnectedVPN(String uuid) {
    }

    /**
     * Called by InjectorService once ready: the config text stored by the connect methods is
     * parsed into a profile and launched. importProfile returns null on a parse failure, and
     * launchVpn then disconnects.
     */
    @Override
    public void onTunnelReady() {
        launchVpn(importProfile(TunnelConfig.getInstance(this).getConfig().getBytes()));
    }

    /**
     * Parses the config with ConfigParser, names the profile with a decoded constant and attaches
     * the current credentials. A profile found under the decoded lookup name is removed first. The
     * new profile is then added, saved, the list persisted and the profile recorded as last used.
     * Failures show a toast and return null.
     */
    public final TunnelProfile importProfile(byte[] configBytes) {
        ConfigParser parser = new ConfigParser();
        try {
            parser.parseConfig(new InputStreamReader(new ByteArrayInputStream(configBytes)));
            TunnelProfile profile = parser.convertProfile();
            profile.name = StringDecoder.decode(-6270997314762389213L);
            String clientName = usernameField.getText().toString();
            String clientPassword = passwordField.getText().toString();
            profile.username = clientName;
            profile.password = clientPassword;
            TunnelProfile existing = getProfileManager().getProfileByName(StringDecoder.decode(-6270997349122127581L));
            if (existing != null) {
                getProfileManager().removeProfile(this, existing);
            }
            getProfileManager().addProfile(profile);
            ProfileStore.saveProfile(this, profile);
            getProfileManager().saveProfileList(this);
            ProfileStore.storeLastProfile(this, profile);
            return profile;
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    public final ProfileStore getProfileManager() {
        return ProfileStore.getInstance(this);
    }

    public final void refreshProfileCount() {
        getProfileManager().getProfiles().size();
    }

    /**
     * Stores the text of both fields in default preferences; initViews reads them back into the
     * fields on the next start.
     */
    public final void saveCredentials() {
        String clientName = usernameField.getText().toString();
        String clientPassword = passwordField.getText().toString();
        prefs.edit().putString(StringDecoder.decode(-6270999655519565533L), clientName).apply();
        prefs.edit().putString(StringDecoder.decode(-6270999702764205789L), clientPassword).apply();
    }

    /**
     * Looks up the buttons and fields, restores the saved credentials and builds the spinners; it
     * needs prefs, so onCreate calls it after initDefaultPrefs.
     */
    public final void initViews() {
        durationText = findViewById(R.id.duration);
        connectButton = findViewById(R.id.connect);
        disconnectButton = findViewById(R.id.disconnect);
        connectButton.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);
        disconnectButton.setVisibility(View.GONE);
        usernameField = findViewById(R.id.vpn_username);
        passwordField = findViewById(R.id.vpn_password);
        usernameField.setText(prefs.getString(StringDecoder.decode(-6270997581050361565L), StringDecoder.decode(-6270997628295001821L)));
        passwordField.setText(prefs.getString(StringDecoder.decode(-6270997632589969117L), StringDecoder.decode(-6270997679834609373L)));
        initSpinners();
        setupDrawerButtons();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Unbinds both services, stops chart updates, stops listening to VpnStatus and stops the
     * Volley dispatchers so no further requests run for a destroyed screen.
     */
    @Override
    public void onDestroy() {
        unbindInjectorService();
        unbindService(vpnConnection);
        super.onDestroy();
        handler.removeCallbacks(statusUpdater);
        VpnStatus.removeStateListener(this);
        requestQueue.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    public void setupDrawerButtons() {
        ImageView notificationButton = findViewById(R.id.menu_notif);
        notificationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });

        ImageView viewLogs = findViewById(R.id.menu_logs);
        viewLogs.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openLogWindow();
            }
        });
    }

    /**
     * Consumes every menu item without acting on it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return true;
    }

    /**
     * Clears the cache directories whenever the screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        deleteCacheFiles();

    }

    /**
     * Writes two defaults only when their keys are absent, so values the user changed survive
     * restarts; commit makes them readable at once by initViews.
     */
    public final void initDefaultPrefs() {
        if (!prefs.contains(StringDecoder.decode(-6270999492310808285L))) {
            prefsEditor.putString(StringDecoder.decode(-6270999530965513949L), StringDecoder.decode(-6270999569620219613L)).commit();
        }

        if (!prefs.contains(StringDecoder.decode(-6270999573915186909L))) {
            prefsEditor.putString(StringDecoder.decode(-6270999612569892573L), StringDecoder.decode(-6270999651224598237L)).commit();
        }
    }

    /**
     * A null profile means the import failed, so the click handler disconnects and unlocks the
     * controls. Otherwise LaunchVPN starts with the profile UUID, a decoded action and the
     * credentials as extras.
     */
    public final void launchVpn(TunnelProfile selectedProfile) {
        if (selectedProfile == null) {
            disconnectButton.callOnClick();
            return;
        }

        String clientName = usernameField.getText().toString();
        String clientPassword = passwordField.getText().toString();

        Intent launchService = new Intent(Main.this, LaunchVPN.class);
        launchService.putExtra(StringDecoder.decode(-6270996958280103645L), selectedProfile.getUuid().toString());
        launchService.setAction(StringDecoder.decode(-6270997121488860893L));
        launchService.putExtra(StringDecoder.decode(-6270997237452977885L), clientName);
        launchService.putExtra(StringDecoder.decode(-6270997276107683549L), clientPassword);
        startActivity(launchService);
    }

    /**
     * Stops the injector directly when bound, then asks the system to stop the service.
     * stopService alone does not end a service that is still bound with BIND_AUTO_CREATE, so the
     * direct call is what halts its work while bound.
     */
    public final void stopVpnService() {
        InjectorService svc = injectorService;
        if (svc != null) svc.stopInjector();
        Intent intent = new Intent(Main.this, InjectorService.class);
        stopService(intent);
    }

    /**
     * Refreshes what can change while away: the version label, a pending immediate update (resumed
     * when a developer-triggered update is in progress), the message text, account status, custom
     * section visibility and a background config check. Listeners are added on every resume; this
     * class removes the state listener only in onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.servertextVersion)).setText(getServerVersion());
        if (updateManager != null) {
            Task<AppUpdateInfo> appUpdateInfoTask = updateManager.getAppUpdateInfo();
            appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {

                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        try {
                            updateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, Main.this,
                                    65);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        loadRemoteConfig();
        checkAccountStatus();
        setCustomTweaksVisible(prefs.getBoolean(StringDecoder.decode(-6270998203820619485L), false));
        fetchServerConfig(true);
        VpnStatus.addStateListener(this);
        VpnStatus.addByteCountListener(this);
        deleteCacheFiles();
    }

    /**
     * Removes every entry named like the selected network from both arrays, walking from the end
     * so removals do not shift entries not yet checked: for names A, B, A with target A, index 2
     * goes, 1 stays, 0 goes. The file is rewritten and the list reloaded; write errors are only
     * logged. A missing name field throws JSONException to the caller.
     */
    public final void deleteSelectedTweakFromFile() throws JSONException {

        JSONObject configObject = loadCustomPayloads();
        JSONObject selectedTweak = ((JSONObject) customNetworksSpinner.getSelectedItem());
        JSONArray customArray = configObject.getJSONArray(StringDecoder.decode(-6271078644263106269L));
        for (int index = customArray.length() - 1; index >= 0; --index) {
            if (customArray.getJSONObject(index)
                    .getString(StringDecoder.decode(-6271078682917811933L)).equals(selectedTweak
                    .getString(StringDecoder.decode(-6271078704392648413L)))) {
                customArray.remove(index);
            }
        }
        JSONArray defaultArray = configObject.getJSONArray(StringDecoder.decode(-6271078725867484893L));
        for (int index = defaultArray.length() - 1; index >= 0; --index) {
            if (defaultArray.getJSONObject(index)
                    .getString(StringDecoder.decode(-6271078777407092445L)).equals(selectedTweak
                    .getString(StringDecoder.decode(-6271078798881928925L)))) {
                defaultArray.remove(index);
            }
        }
        try {
            OutputStream configFile = new FileOutputStream(new File(getFilesDir(), StringDecoder.decode(-6271078820356765405L)));
            configFile.write(configObject.toString(2).getBytes());
            configFile.flush();
            configFile.close();
            reloadNetworks();
            showToast(StringDecoder.decode(-6271078901961144029L));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same backward removal by name as deleteSelectedTweakFromFile, but it only edits the passed
     * object; the edit save handler appends the new entry and writes the file afterwards.
     */
    public final void removeMatchingTweaks(JSONObject configObject) throws JSONException {
        JSONObject selectedTweak = ((JSONObject) customNetworksSpinner.getSelectedItem());
        JSONArray customArray = configObject.getJSONArray(StringDecoder.decode(-6271078468169447133L));
        for (int index = customArray.length() - 1; index >= 0; --index) {
            if (customArray.getJSONObject(index)
                    .getString(StringDecoder.decode(-6271078506824152797L)).equals(selectedTweak
                    .getString(StringDecoder.decode(-6271078528298989277L)))) {
                customArray.remove(index);
            }
        }
        JSONArray defaultArray = configObject.getJSONArray(StringDecoder.decode(-6271078549773825757L));
        for (int index = defaultArray.length() - 1; index >= 0; --index) {
            if (defaultArray.getJSONObject(index)
                    .getString(StringDecoder.decode(-6271078601313433309L)).equals(selectedTweak
                    .getString(StringDecoder.decode(-6271078622788269789L)))) {
                defaultArray.remove(index);
            }
        }
    }

}
