/*
 * Drives the Bluetooth bridge of MainActivity against Robolectric's shadow adapter, sockets and
 * activity results. It covers listening, accepting and connecting, byte transfer both ways, and
 * null sockets for malformed input. It also covers the discoverable request ("uncover"), which
 * reports to the engine, and the scan, which asks to enable the adapter first when it is off.
 */
package com.valdaren.android.cards.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class BluetoothTest extends Launched {
  private static final String UUID = "00001101-0000-1000-8000-00805f9b34fb";
  private static final String MAC = "00:11:22:33:44:55";

  private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

  @Test
  public void listensConnectsSendsAndReceives() throws Exception {
    assertTrue(activity.nativeHasBt());
    BluetoothServerSocket server = activity.nativeBtListen("cards", UUID);
    // deviceConnected makes the shadow server hand out a socket as if that device had connected.
    // nativeBtAccept must return that same socket.
    BluetoothSocket accepted = shadowOf(server).deviceConnected(adapter.getRemoteDevice(MAC));
    assertEquals(accepted, activity.nativeBtAccept(server));

    BluetoothSocket socket = activity.nativeBtConnect(MAC, UUID);
    assertNotNull(socket);
    // nativeBtSend returns the number of bytes written, here 3.
    assertEquals(3, activity.nativeBtSend(socket, new byte[] {1, 2, 3}));
    byte[] sent = new byte[3];
    shadowOf(socket).getOutputStreamSink().read(sent);
    assertArrayEquals(new byte[] {1, 2, 3}, sent);

    shadowOf(socket).getInputStreamFeeder().write(new byte[] {4, 5});
    byte[] received = new byte[8];
    // The buffer holds 8 bytes but only 2 were fed, so the result is the count read. received[1]
    // == 5 shows the data starts at index 0.
    assertEquals(2, activity.nativeBtRecv(socket, received));
    assertEquals(5, received[1]);
    activity.nativeBtClose(socket);
    assertFalse(socket.isConnected());
  }

  @Test
  public void malformedUuidOrAddressGivesNoSocket() {
    // Each malformed UUID or address must yield null rather than an exception.
    assertNull(activity.nativeBtListen("cards", "not-a-uuid"));
    assertNull(activity.nativeBtConnect(MAC, "not-a-uuid"));
    assertNull(activity.nativeBtConnect("not-a-mac", UUID));
  }

  @Test
  public void uncoverReportsTheGrantedResultAndLeavingDiscoverableMode() throws Exception {
    activity.nativeBtUncover(120);
    settle();
    IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.intent.getAction());
    // The requested duration of 120 seconds travels as the EXTRA_DISCOVERABLE_DURATION extra.
    assertEquals(120, request.intent.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0));
    // A grant of discoverable mode returns the duration as its result code, which is why 120 is
    // fed after the cancel. The expected list has only two entries for three inputs: the cancel
    // reports nothing, the grant reports 1, and the broadcast dropping to connectable-only mode
    // reports 0.
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
    shadowOf(activity).receiveResult(request.intent, 120, null);

    activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
        .putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE));
    settle();
    assertEquals(Arrays.asList("nativeBtUncovered 1", "nativeBtUncovered 0"),
        engine("nativeBtUncovered"));
  }

  @Test
  public void scanAsksToEnableThenDiscoversAndReportsFoundDevices() throws Exception {
    // With the adapter off, a scan must first ask to enable it. A cancel leaves discovery stopped,
    // and only RESULT_OK starts it.
    shadowOf(adapter).setEnabled(false);
    activity.nativeBtScan();
    settle();
    IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
    assertFalse(adapter.isDiscovering());
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
    assertTrue(adapter.isDiscovering());

    BluetoothDevice device = adapter.getRemoteDevice(MAC);
    shadowOf(device).setName("Table");
    // A found device reaches the engine as nativeBtDiscovery with its address. Its name is then
    // read back through nativeBtName.
    activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
        .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    settle();
    assertTrue(engine().contains("nativeBtDiscovery " + MAC));
    assertEquals("Table", activity.nativeBtName(device));
    activity.nativeBtStop();
    assertFalse(adapter.isDiscovering());

    shadowOf(adapter).setEnabled(true);
    // Once the adapter is enabled, a scan starts discovery at once, with no request and no settle.
    activity.nativeBtScan();
    assertTrue(adapter.isDiscovering());
  }
}
