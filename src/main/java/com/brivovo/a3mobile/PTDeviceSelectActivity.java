/*
 * Lets the user pick a bonded Bluetooth reader. It copies BTManager.getBondedPTDevices into a list
 * and shows one row per device with its name and address. A tap stores that device's address in
 * GlobalClass and returns RESULT_OK. The toolbar title comes from the "title" extra of the
 * starting intent.
 */
package com.brivovo.a3mobile;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivovo.a3mobile.util.BTManager;
import com.brivovo.a3mobile.util.GlobalClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the bonded readers; the chosen one's address is stored with GlobalClass.setDevice and the
 * screen returns RESULT_OK.
 */
public class PTDeviceSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);

        // Row i of the list shows devices.get(i), so the tapped position maps straight back to its
        // device.
        final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>(BTManager.getBondedPTDevices());
        List<String> rows = new ArrayList<String>();
        for (BluetoothDevice device : devices) {
            // Name above address on two lines; a device whose getName is null shows the text
            // "null".
            rows.add(device.getName() + "\n" + device.getAddress());
        }
        ListView list = (ListView) findViewById(R.id.list_devices);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No result intent is set; the address reaches other code only through
                // GlobalClass.
                GlobalClass.setDevice(devices.get(position).getAddress());
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
