/*
 * Provides a test screen for sending single request packets to the bike controller and showing the
 * latest reply. On creation it installs the DemoController in the shared ControllerHolder,
 * registers itself as message listener, and wires one button per packet type. A launch intent
 * carrying FLAG_GO_TO_SETTINGS as true opens ConnectActivity straight away. Each send button
 * re-registers the listener after sending. Replies arrive in onMessageRead and replace the text in
 * txtInfo, and onDestroy disconnects whichever controller the holder has at that time.
 */
package com.ValvoRo.UI.tester;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ValvoRo.R;
import com.valvoro.ui.connect.ConnectActivity;
import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.data.bluetooth.ControllerInterface;
import com.valvoro.data.bluetooth.BTApiWrapper;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.BatteryStatus;
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead;
import com.valvoro.data.bluetooth.bodytypes.BikeInfo;
import com.valvoro.data.bluetooth.bodytypes.BmsDiagnostics;
import com.valvoro.data.bluetooth.bodytypes.CommandChannel;
import com.valvoro.data.bluetooth.bodytypes.MbbDiagnostics;
import com.valvoro.data.bluetooth.bodytypes.PowerPack;
import com.valvoro.data.bluetooth.DemoController;

public class TesterActivity extends Activity implements ControllerInterface.MessageListener {

    /**
     * Boolean intent extra read in onCreate; when true, the activity opens ConnectActivity right
     * after setting itself up.
     */
    public final static String FLAG_GO_TO_SETTINGS = "TesterActivity.FLAG_GO_TO_SETTINGS";
    public final static String FLAG_GO_TO_SUPPORT = "TesterActivity.FLAG_GO_TO_SUPPORT";

    /**
     * Request code passed to startActivityForResult when ConnectActivity is opened.
     */
    private static int CHOOSE_DEVICE_ACTION = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tester);

        // Must run before initPacketButtons, which captures the holder's controller at that
        // moment, so the send buttons start out bound to the demo controller.
        ControllerHolder.getInstance().setController(DemoController.getInstance());
        setMessageListener();

        initOptionButtons();

        initPacketButtons();

        // If our intent is to go directly to the Settings activity, do so here.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean(FLAG_GO_TO_SETTINGS)) {
            openSettingsActivity();
        }
    }

    @Override
    public void onMessageRead(BaseBody messageBaseBody) {
        // Null bodies are ignored, leaving the previous text on screen.
        if (messageBaseBody != null) {
            TextView txtInfo = (TextView) findViewById(R.id.txtInfo);
            // Shows only the most recent message; each reply overwrites the last.
            txtInfo.setText(messageBaseBody.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Use the disconnect() method in the controller interface to do any cleanup that is needed.
        ControllerHolder.getInstance().getController().disconnect();
        super.onDestroy();
    }

    private void initOptionButtons() {
        final Button btnTester = (Button) findViewById(R.id.btnTester);
        btnTester.setOnClickListener(new View.OnClickListener() {
            public void onClick(View rgView) {
                // Switches the holder back to the demo controller; the send buttons keep the
                // controller captured when they were wired.
                ControllerHolder.getInstance().setController(DemoController.getInstance());
            }
        });

        // Opens the ConnectActivity.
        final Button btnBluetooth = (Button) findViewById(R.id.btnBluetooth);
        btnBluetooth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View rgView) {
               openSettingsActivity();
            }
        });
    }

    private void openSettingsActivity() {
        Intent intent = new Intent(this, ConnectActivity.class);
        // Opens ConnectActivity for a result tagged with CHOOSE_DEVICE_ACTION.
        startActivityForResult(intent, CHOOSE_DEVICE_ACTION);
    }

    private void initPacketButtons() {
        // Looked up once here and captured by every handler below, so a controller installed in
        // the holder later is not used by these buttons, while setMessageListener always fetches
        // the holder's current one.
        final ControllerInterface controller = ControllerHolder.getInstance().getController();

        final Button btnVersion = (Button) findViewById(R.id.btnVersion);
        btnVersion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View rgView) {
                controller.SendVersionPacket();
                // Re-registering after each send makes replies come to this activity even if the
                // listener was replaced since onCreate.
                setMessageListener();
            }
        });

        final Button btnNull = (Button) findViewById(R.id.btnNull);
        btnNull.setOnClickListener(new View.OnClickListener() {
            public void onClick(View rgView) {
                controller.SendNullPacket();
                setMessageListener();
            }
        });

        final Button btnResend = (Button) findViewById(R.id.btnResend);
        btnResend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View rgView) {
                controller.SendReSendPacket();
                setMessageListener();
            }
        });

        final Button btnBikeInfo = (Button) findViewById(R.id.btnBikeInfo);
        btnBikeInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View rgView) {
                // This and the packet buttons below build a request with the body type's static
                // factory and pass the bytes to the captured controller's sendMessage.
                BTApiWrapper.ZeroBtPacketBytes zeroBtPacketBytes = BikeInfo.createBikeInfoPacket();
                controller.sendMessage(zeroBtPacketBytes);
                setMessageListener();
            }
        });

        final Button btnPowerPack = (Button) findViewById(R.id.btnPowerPack);
        btnPowerPack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View rgView) {
                BTApiWrapper.ZeroBtPacketBytes zeroBtPacketBytes = PowerPack.createPowerPackPacket();
                controller.sendMessage(zeroBtPacketBytes);
                setMessageListener();
            }
        });

        final Button btnBatteryStatus = (Button) findViewById(R.id.btnBatteryStatus);
        btnBatteryStatus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View rgView) {
                BTApiWrapper.ZeroBtPacketBytes zeroBtPacketBytes = BatteryStatus.createBatteryStatusPacket();
                controller.sendMessage(zeroBtPacketBytes);
                setMessageListener();
            }
        });

        final Button btnMBBRead = (Button) findViewById(R.id.btnMBBRead);
        btnMBBRead.setOnClickListener(new View.OnClickListener() {
            public void onClick(View rgView) {
                BTApiWrapper.ZeroBtPacketBytes zeroBtPacketBytes = BikeBoardRead.createBikeBoardReadPacket();
                controller.sendMessage(zeroBtPacketBytes);
                setMessageListener();
            }
        });

        final Button btnMBBDiag = (Button) findViewById(R.id.btnMBBDiag);
        btnMBBDiag.setOnClickListener(new View.OnClickListener() {
            public void onClick(View rgView) {
                BTApiWrapper.ZeroBtPacketBytes zeroBtPacketBytes = MbbDiagnostics.createMbbDiagnosticsPacket();
                controller.sendMessage(zeroBtPacketBytes);
                setMessageListener();
            }
        });

        final Button btnBMSDiag = (Button) findViewById(R.id.btnBMSDiag);
        btnBMSDiag.setOnClickListener(new View.OnClickListener() {
            public void onClick(View rgView) {
                BTApiWrapper.ZeroBtPacketBytes zeroBtPacketBytes = BmsDiagnostics.createBmsDiagnosticsPacket();
                controller.sendMessage(zeroBtPacketBytes);
                setMessageListener();
            }
        });

        final Button btnCommandChannel = (Button) findViewById(R.id.btnCommandChannel);
        btnCommandChannel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View rgView) {
                // Unlike the other buttons, this factory takes a parameter and a value, here
                // ECO_TOP_SPEED and 80.
                BTApiWrapper.ZeroBtPacketBytes zeroBtPacketBytes = CommandChannel.createDriveParamWritePacket(CommandChannel.DriveParamCommand.ECO_TOP_SPEED, 80);
                controller.sendMessage(zeroBtPacketBytes);
                setMessageListener();
            }
        });
    }

    /* Ensures that this Activity is set to receive messages from the controller. */
    private void setMessageListener(){
           // Fetches the controller from the holder on every call, so it targets whichever
           // controller is current.
           ControllerHolder.getInstance().getController().setMessageListener(this);
    }

}
