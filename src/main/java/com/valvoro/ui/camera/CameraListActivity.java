package com.ValvoRo.UI.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ValvoRo.R;
import com.torterex.wsdk.domain.camera.GoProCamera;
import com.torterex.wsdk.domain.camera.GpNetworkType;
import com.torterex.wsdk.domain.camera.connect.GpCameraConnector;
import com.torterex.wsdk.domain.camera.connect.model.GpConnectionRequest;
import com.torterex.wsdk.domain.camera.connect.model.GpConnectionResponse;
import com.torterex.wsdk.domain.camera.discover.GpCameraDiscoverer;
import com.torterex.wsdk.domain.camera.discover.GpScanRecord;
import com.torterex.wsdk.domain.camera.discover.contract.IConnectionListener;
import com.torterex.wsdk.domain.camera.discover.contract.IDiscoveryListener;
import com.torterex.wsdk.domain.camera.discover.contract.IWifiPairingHelper;

import java.util.List;

/**
 * Lists cameras found over Wi-Fi and connects to the tapped one. It opens CameraInfoActivity with
 * the camera's guid once the status reports connected.
 */
public class CameraListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, IConnectionListener {



    private ListView mListView;
    private ProgressBar mLocateCameraProgressBar;
    private GpCameraConnector mGpConnector;
    // Connection status codes: 1 connecting, 2 connected, 3 disconnected, 5 timeout
    private int mConnectionStatus = 0;
    private CameraListAdapter mAdapter;
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller gets RESULT_CANCELED if this activity simply finishes.
        setResult(Activity.RESULT_CANCELED);
        mLocateCameraProgressBar = (ProgressBar) findViewById(R.id.search_devices_progressbar);


        // Resource 0 is passed because CameraListAdapter inflates camera_item itself in getView.
        mAdapter = new CameraListAdapter(this, 0);
        mListView = (ListView) findViewById(R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        final Button scanButton = (Button) findViewById(R.id.btnScan);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, getClass().getSimpleName() + ".onCreate() - starting discovery");
                // The button stays disabled until a connect attempt finishes in onPostExecute.
                v.setEnabled(false);
                // mGpCameraDiscoverer is a field initializer, so it exists before onCreate runs.
                mGpCameraDiscoverer.startDiscovery();
                if (null != mLocateCameraProgressBar) {
                    mLocateCameraProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });


        mGpConnector = new GpCameraConnector(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int pos, long l)
    {
        Log.d(TAG, getClass().getSimpleName() + ".onItemClick() - device list item clicked");

        final GpScanRecord record = (GpScanRecord) adapterView.getItemAtPosition(pos);

        if (record == null)
        {
            Log.d(TAG, getClass().getSimpleName() + ": Empty Scan Record");
        }
        else
        {
            // Try to get the GpConnectionRequest
            final GpConnectionRequest connectionRequest = mGpCameraDiscoverer.finish(record);

            // connect() blocks, so it runs in doInBackground. onPostExecute runs on the UI thread,
            // where the button and Toast are touched.
            new AsyncTask<Void, Void, GpConnectionResponse>()
            {
                @Override
                protected GpConnectionResponse doInBackground(Void... params)
                {
                    GpConnectionResponse response;
                    try
                    {
                        response = mGpConnector.connect(connectionRequest, CameraListActivity.this);
                    }
                    catch (InterruptedException e)
                    {
                        Log.w(TAG, e);
                        // An interruption becomes a failed response, so onPostExecute handles it
                        // like any other connect error.
                        response = new GpConnectionResponse(false, 0, e.toString() + e.getMessage(), connectionRequest);
                    }

                    return response;
                }

                @Override
                protected void onPostExecute(GpConnectionResponse gpConnectionResponse)
                {
                    Button scanButton = (Button)findViewById(R.id.btnScan);
                    if (null != scanButton)
                    {
                        scanButton.setEnabled(true);
                    }

                    if (gpConnectionResponse.isSuccess())
                    {
                        // A successful response alone does not navigate; navToInfoActivity also
                        // waits for status 2.
                        navToInfoActivity(gpConnectionResponse.getCamera());
                    }
                    else
                    {
                        Log.d(TAG, "connect error: " + gpConnectionResponse.getErrorMessage());
                        Toast.makeText(CameraListActivity.this, "Couldn't connect", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }

    private void navToInfoActivity(final GoProCamera camera)
    {
        // The Handler is created on the UI thread, so the polling Runnable and startActivity run
        // there.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()  {
            @Override
            public void run() {
                // Wait until the connection status reports connected
                if (mConnectionStatus == 2) {
                    Intent nav = new Intent(CameraListActivity.this, CameraInfoActivity.class);
                    nav.putExtra("camera_guid", camera.getGuid());
                    startActivity(nav);
                } else if (mConnectionStatus <= 1 && !isFinishing()) {
                    Log.d("CameraListActivity", "Still waiting for connection...");
                    // Re-checks every 200 ms, with the first check 200 ms after the call, while
                    // the status is still 0 or 1 (connecting) and this activity isn't finishing.
                    handler.postDelayed(this, 200);
                }
            }
        }, 200);
    }

    /**
     * This initializer runs before onCreate. The listener uses mAdapter and
     * mLocateCameraProgressBar, which are only assigned in onCreate.
     */
    GpCameraDiscoverer mGpCameraDiscoverer = new GpCameraDiscoverer(this, GpNetworkType.WIFI, new IDiscoveryListener<GpScanRecord>() {
        @Override
        public void onDiscoveredRecordsChanged(List<GpScanRecord> discoveredRecords)
        {
            Log.d(TAG, getClass().getSimpleName() + "onDiscoveredRecordsChanged");
            Log.d(TAG, "NumRecords: " + discoveredRecords.size());
            // Replaces the whole list with the latest record set instead of merging.
            mAdapter.clear();
            mAdapter.addAll(discoveredRecords);
            mAdapter.notifyDataSetChanged();
            // Discovery stops after the first change report; the scan button or the next onStart
            // restarts it.
            mGpCameraDiscoverer.stopDiscovery();

            mLocateCameraProgressBar.setVisibility(View.GONE);
        }
    });

    @Override
    protected void onStart()
    {
        super.onStart();
        // Start searching for cameras
        mGpCameraDiscoverer.startDiscovery();

        if (null != mLocateCameraProgressBar)
        {
            mLocateCameraProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        mGpCameraDiscoverer.stopDiscovery();

        if (null != mLocateCameraProgressBar)
        {
            mLocateCameraProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionStatusChanged(int connectionStatus)
    {
        mConnectionStatus = connectionStatus;
        // Status 2 shows no toast; every other code is shown as text, including unknown ones.
        if (mConnectionStatus != 2)
        {
            Toast.makeText(this, toString(connectionStatus), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Maps the codes noted at mConnectionStatus. Any other code, e.g. 4, becomes "Error - 4".
     */
    private static String toString(int gpConnectionStatus)
    {
        String str;
        switch (gpConnectionStatus)
        {
            case 1:
                str = "Connecting...";
                break;
            case 2:
                str = "Connected";
                break;
            case 3:
                str = "Disconnected";
                break;
            case 5:
                str = "Timeout";
                break;
            default:
                str = "Error - " + gpConnectionStatus;
                break;
        }
        return str;
    }

    @Override
    public void onWifiPairingNeeded(final IWifiPairingHelper wifiPairingHelper, final int attempt)
    {
        // Only digits can be typed, but the code is passed on as a string.
        final EditText pin = new EditText(this);
        pin.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this)
                .setTitle("Enter PIN")
                .setView(pin)
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissing with Cancel tells the pairing helper to abandon this
                                // attempt.
                                wifiPairingHelper.cancelPair();
                            }
                        })
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                wifiPairingHelper.enterPairingCode(pin.getText().toString());
                            }
                        }
                )
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        int id = item.getItemId();
        switch (id)
        {
            case android.R.id.home:
                // The Up button closes this screen; super is still called afterwards.
                this.finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
