/*
 * Drives a BLE door controller: one shared instance connects to one randomly chosen MAC, sends a
 * two-part command and reports the device's reply. sendCommand stores the two commands, picks a
 * device, starts the connection, registers a status listener and arms a 6-second failure timer.
 * When the listener sees the link come up, writeData subscribes to notifications on characteristic
 * 1002 and writes both commands to 1001, one after the other. A reply frame with command 0x21,
 * 0x31 or 0x32 tears everything down and reports to the callback in OpenCallbackHolder, while a
 * timeout reports failure instead. getCmd, getOpenDoor and getOpenFloor build the frames and
 * payloads, and scan hands scanning off to BluetoothLeService.
 */
package com.dalrevia.jiarbleaar.bluetooth;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.dalrevia.jiarbleaar.SDKCallback;
import com.dalrevia.jiarbleaar.bean.Device;
import com.dalrevia.jiarbleaar.holder.DevicesHolder;
import com.dalrevia.jiarbleaar.holder.OpenCallbackHolder;
import com.dalrevia.jiarbleaar.holder.ScanCallbackHolder;
import com.dalrevia.jiarbleaar.service.BluetoothLeService;
import com.dalrevia.jiarbleaar.util.EncreptUitls;
import com.dalrevia.jiarbleaar.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * State is shared between the public calls and the library's callbacks: currentMacs, index, the
 * listener and isOutTime describe the single attempt in progress, and each new send or reply
 * resets them.
 */
public class BluethoothClientManager {
    private static final String TAG = BluethoothClientManager.class.getName();
    public final static String EXTRA_DATA = "wauwau.door.EXTRA_DATA";
    public final static UUID PRIMARY_SERVICE = UUID.fromString("00001000-0000-1000-8000-00805f9b34fb");
    /**
     * Index 0 is the characteristic that commands are written to; index 1 is the one subscribed to
     * for the device's replies.
     */
    public final static UUID[] CHARACTERS = new UUID[]{UUID.fromString("00001001-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00001002-0000-1000-8000-00805f9b34fb")};

    /**
     * Sequence byte placed at offset 2 of every frame from getCmd; it advances only when a
     * matching reply arrives, so every frame built before that shares one value.
     */
    private static byte runningWaterNum = 0; //运行流水号
    private static BluethoothClientManager mManager;
    private BluetoothClient mClient;
    private Context mContext;
    private List<String> currentMacs = new ArrayList<>();//存放要连接的MAC
    private byte[] firstCommand;    //发送的指令
    private byte[] secondCommand;   //发送的指令
    private Handler mHandler = new Handler();
    /**
     * Position in currentMacs of the device in use; randomIndex also reads it so the next pick
     * differs from the last one.
     */
    private int index = 0; //当前连接的设备index
    /**
     * Set by the 6-second timer so that status changes arriving afterwards disconnect instead of
     * writing.
     */
    private boolean isOutTime = false;// 连接是否超时
    private boolean mConnected = false;
    private static Random random = new Random();
    //连接状态监听
    private BleConnectStatusListenterImpl mBleConnectStatusListenter;



    /**
     * Switches Bluetooth on if it is off, so the first getInstance call can trigger that request.
     */
    private BluethoothClientManager(Context context){
        mContext = context;
        mClient = new BluetoothClient(mContext);
        if (!mClient.isBluetoothOpened()) {
            mClient.openBluetooth();
        }
    }

    public byte[] getFirstCommand() {
        return firstCommand;
    }

    public BluethoothClientManager setFirstCommand(byte[] firstCommand) {
        this.firstCommand = firstCommand;
        return this;
    }

    public byte[] getSecondCommand() {
        return secondCommand;
    }

    public BluethoothClientManager setSecondCommand(byte[] secondCommand) {
        this.secondCommand = secondCommand;
        return this;
    }

    public BluetoothClient getClient() {
        return mClient;
    }
    /**
     * The context passed on the first call is the one kept; later calls return the existing
     * instance and ignore their argument, although scan replaces mContext.
     */
    public static BluethoothClientManager getInstance(Context context){
        if (mManager == null) {
            synchronized (BluethoothClientManager.class) {
                mManager = new BluethoothClientManager(context);
            }
        }
        return mManager;
    }

    //打开门
    public void sendCommand(HashSet<String> macs,byte[] firstCommand,byte[] secondCommand){
        // A send still running is ended first: its timeout, connection and listener go.
        mHandler.removeCallbacksAndMessages(null);
        if(currentMacs.size() > 0){
            mClient.disconnect(currentMacs.get(index));
            mClient.unregisterConnectStatusListener(currentMacs.get(index), mBleConnectStatusListenter);
        }
        mBleConnectStatusListenter = null;
        isOutTime = false;
        currentMacs.clear();
        for(String mac : macs){
            currentMacs.add(mac);
        }

        // Stored so that the status listener, which runs later, can find them; a reply clears them
        // again.
        setFirstCommand(firstCommand);
        setSecondCommand(secondCommand);
        if(currentMacs.size()>0){
            index = randomIndex(currentMacs.size());
            connectDevice(currentMacs.get(index));
            // Each send registers a new listener for the device it chose.
            if( null == mBleConnectStatusListenter){
                mBleConnectStatusListenter = new BleConnectStatusListenterImpl();
                mClient.registerConnectStatusListener(currentMacs.get(index), mBleConnectStatusListenter);
            }

            // Six seconds is shorter than the 20-second connect timeout, so this cap ends the
            // whole attempt first, as a failure, unless a reply cancels it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This flag has to be set before disconnecting, because the disconnect itself
                    // fires the listener, which then sees the timeout and does not write.
                    isOutTime = true;
                    mClient.disconnect(currentMacs.get(index));
                    mClient.unregisterConnectStatusListener(currentMacs.get(index), mBleConnectStatusListenter);
                    mBleConnectStatusListenter = null;
                    // With the list emptied, a reply that arrives late skips its own disconnect
                    // step.
                    currentMacs.clear();
                    Log.i(TAG,"超时断开");
                    SDKCallback sdkCallback = OpenCallbackHolder.getOpenCallbackHolder().getScanCallback();
                    if (null != sdkCallback) {
                        sdkCallback.onFailed("超时");
                    }
                }
            }, 6000);
        }
    }

    //随机取一个设备连接
    private int randomIndex(int size){
        // With one device this returns 0. With more, it draws again until the result differs from
        // the current index, so for size 3 and index 1 the result is 0 or 2.
        int k =0;
        if(size > 1){
            do{
                k = random.nextInt(size);// 随机一个
            }while(k == index);//防止重复

        }
        return k;
    }
    /**
     * The response only logs; writing is started by the status listener on STATUS_CONNECTED, not
     * here.
     */
    private void connectDevice(final String mac){
        try {
            BleConnectResponse connectResponse = new BleConnectResponse() {
                @Override
                public void onResponse(int code, BleGattProfile data) {
                    if (code == REQUEST_SUCCESS) {
                        Log.i(TAG, "连接操作成功！"+ mac);

                    }
                }
            };
            //连接失败重试三次，连接超时20秒，服务发现超时10秒
            BleConnectOptions bleConnectOptions = new BleConnectOptions.Builder()
                    .setConnectRetry(3)
                    .setConnectTimeout(20 * 1000)
                    .setServiceDiscoverRetry(3)
                    .setServiceDiscoverTimeout(10 * 1000)
                    .build();

            mClient.connect(mac,bleConnectOptions,connectResponse);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The reply subscription on CHARACTERS[1] is requested before any write, so the reply to the
     * command has a channel to arrive on.
     */
    private void writeData(final String mac,final byte[] firstCommand,final byte[] secondCommand){
        mClient.notify(mac, PRIMARY_SERVICE, CHARACTERS[1], mBleNotifyResponse);

        mClient.write(mac, PRIMARY_SERVICE, CHARACTERS[0], firstCommand, new
                BleWriteResponse() {

                    @Override
                    public void onResponse(int code) {
                        // The second command is written only after the first write reports
                        // success; if the first fails, nothing more is sent and the 6-second timer
                        // ends the attempt.
                        if (code == REQUEST_SUCCESS) {
                            Log.i(TAG,"第一次 write 成功");
                            //第二次write 写入
                            mClient.write(mac, PRIMARY_SERVICE, CHARACTERS[0], secondCommand, new
                                    BleWriteResponse() {

                                        @Override
                                        public void onResponse(int code) {
                                            if (code == REQUEST_SUCCESS) {
                                                Log.i(TAG,"第二次 write 成功");
                                            }

                                        }
                                    });
                        }

                    }
                });
    }
    /**
     * Parses frames laid out as getCmd builds them: byte 3 is the command, byte 4 the payload
     * length, and the payload starts at byte 5.
     */
    private BleNotifyResponse mBleNotifyResponse = new BleNotifyResponse() {

        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            if (PRIMARY_SERVICE.toString().equals(service.toString())
                    && CHARACTERS[1].toString().equals(character.toString())) {
                // Frames of five bytes or fewer cannot carry a length byte plus payload, so they
                // are ignored.
                if (null == value || value.length <= 4) {
                    return;
                }

                byte commandByte = value[3];
                int valueLength = value[4];
                // The declared length must fit inside the frame. For example, F2 80 05 21 01 00
                // chk F3 has length 1, needs at least 6 bytes, and gives temp = {00}.
                if (value.length < (5 + valueLength)) {
                    return;
                }
                byte[] temp = new byte[valueLength];
                System.arraycopy(value, 5, temp, 0, valueLength);

                // Only these three command codes end the attempt; other notifications are dropped
                // and the timer stays armed.
                if (0x21 == commandByte || 0x31 == commandByte || 0x32 == commandByte) {
                    mHandler.removeCallbacksAndMessages(null);

                    if(currentMacs.size() > 0){
                        mClient.disconnect(currentMacs.get(index));
                        mClient.unregisterConnectStatusListener(currentMacs.get(index), mBleConnectStatusListenter);
                        currentMacs.clear();
                    }
                    mBleConnectStatusListenter = null;

                    // Clearing the commands stops the listener from writing again if the link
                    // reconnects.
                    setFirstCommand(null);
                    setSecondCommand(null);
                    mHandler.removeCallbacksAndMessages(null);

                    // The byte overflows from 127 to -128 on the increment, and -128 % 0x80 is 0,
                    // so the sequence runs 0 to 127 and then starts over at 0.
                    ++runningWaterNum;
                    runningWaterNum = (byte) (runningWaterNum % 0x80);

                    SDKCallback sdkCallback = OpenCallbackHolder.getOpenCallbackHolder().getScanCallback();
                    if (null == sdkCallback) {
                        return;
                    }

                    // A first payload byte of 0 means success and reports an empty JSON object;
                    // any other value is passed to onFailed as its decimal text, so 3 becomes "3".
                    if (temp[0] == 0) {
                        sdkCallback.onSuccess(new JSONObject().toString());
                    } else {
                        sdkCallback.onFailed(temp[0] + "");
                    }
                }

            }
        }

        @Override
        public void onResponse(int code) {
            if (code == REQUEST_SUCCESS) {
                Log.i(TAG,"notify注册成功");
            }

        }
    };


    /**
     * One instance is registered per send, for the chosen MAC only, and it is unregistered on a
     * reply or on timeout.
     */
    private class BleConnectStatusListenterImpl extends BleConnectStatusListener {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            if (status == STATUS_CONNECTED) {
                Log.i(TAG,"mac:"+mac+"已连接");
                Toast.makeText(mContext,"已连接",Toast.LENGTH_SHORT).show();
            }else {
                Log.i(TAG,"当前状态："+ status);
            }
            mConnected = status == STATUS_CONNECTED;

            if(isOutTime){
                mClient.disconnect(mac);
                return;
            }

            Log.i(TAG,"mConnected:"+mConnected);
            // Writing needs a live link, a stored first command and no timeout; every change to
            // the connected state runs this check again.
            if (mConnected && null != getFirstCommand() && !isOutTime) {
                //write 进行操作
                writeData(mac,getFirstCommand(),getSecondCommand());
            }

        }
    }

    /**
     * Scan settings go to BluetoothLeService through static fields and the holders before the
     * service starts, and scanTime, given in seconds, is stored in milliseconds. Results reach
     * sdkCallback through ScanCallbackHolder, not through this method.
     */
    public void scan(Context context,int scanTime,int adjustValue,List<Device> devices,SDKCallback sdkCallback){
        mContext = context;
        ScanCallbackHolder.getScanCallbackHolder().setScanCallback(sdkCallback);
        DevicesHolder.getDevicesHolder().setDevices(devices);
        BluetoothLeService.scanDuration = scanTime * 1000;
        BluetoothLeService.adjustValue = adjustValue;
        mContext.startService(new Intent(mContext,BluetoothLeService.class));

    }

    /**
     * Reports success with "{}" right after asking the service to stop, without waiting for it.
     */
    public void stopScan(Context context,SDKCallback sdkCallback){
        context.stopService(new Intent(context,BluetoothLeService.class));
        sdkCallback.onSuccess(new JSONObject().toString());
    }

    /**
     * The frame is head F2, version 80, sequence, command, length, payload, checksum and tail F3,
     * so a payload of n bytes gives n + 7 bytes. Null data returns an empty array.
     */
    public byte[] getCmd(byte command, byte[] data) {
        if (null == data) {
            return new byte[0];
        }
        byte head = (byte) 0xF2;
        byte version = (byte) 0x80;
        byte[] tmp = new byte[5 + data.length + 2];
        tmp[0] = head;
        tmp[1] = version;
        tmp[2] = runningWaterNum;
        tmp[3] = command;
        tmp[4] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            tmp[5 + i] = data[i];
        }
        // The checksum covers the bytes from the version through the last payload byte, skipping
        // head, checksum and tail. For a 1-byte payload the frame is 8 bytes and 5 bytes are
        // XORed.
        byte[] chkBytes = new byte[tmp.length - 3];
        for (int i = 0; i < chkBytes.length; i++) {
            chkBytes[i] = tmp[1 + i];
        }

        byte chk = getCHK(chkBytes);
        tmp[tmp.length - 2] = chk;
        tmp[tmp.length - 1] = (byte) 0xF3;
        return tmp;
    }

    /**
     * 得到开门权限的指令
     *
     * @param userIdBytes   用户id的byte数组类型值
     * @param key           key（十六进制字符串）
     * @param encryptKeyHex 加密key
     * @return 开门指令
     */
    public byte[] getOpenDoor(byte[] userIdBytes, String key, String encryptKeyHex) throws Exception {

        //定义指令byte数组
        byte[] tmpFinal = new byte[1 + 4 + 4 + 1];

        // These checks run before anything is written, so bad input returns ten zero bytes.
        if (null == userIdBytes || null == key || userIdBytes.length != 4) {
            return tmpFinal;
        }

        int finalIndex = 0;
        //添加最前面的type字段
        tmpFinal[finalIndex++] = 0x00;

        //添加用户id字段
        for (int i = 0; i < userIdBytes.length; i++) {
            tmpFinal[finalIndex++] = userIdBytes[i];
        }

        //加密
        byte[] tmpCmdByte = new byte[tmpFinal.length - 4];
        // Six bytes are encrypted: the type, the four user id bytes and one byte that is still
        // zero at this point.
        System.arraycopy(tmpFinal, 0, tmpCmdByte, 0, tmpCmdByte.length);
        String cmdHexString = StringUtils.bytes2hex02(tmpCmdByte);
        byte[] tmpCmdEncryHex = EncreptUitls.encrypt(cmdHexString, encryptKeyHex, key);
        // After a failed or short encryption, the array comes back holding only the type and the
        // user id.
        if (null == tmpCmdEncryHex || tmpCmdEncryHex.length < 4) {
            return tmpFinal;
        }

        //添加前3位加密字段
        int tmpCmdEncryHexLength = tmpCmdEncryHex.length % 16 == 0 ? tmpCmdEncryHex.length / 16 - 1 : tmpCmdEncryHex.length / 16;
        // When the ciphertext length is a multiple of 16, this takes the first three bytes of the
        // last 16-byte block. For example, 32 bytes give offset 16, so bytes 16 to 18 are used.
        // Otherwise it is the last whole-block boundary, so 20 bytes give offset 16.
        int tmpCmdIndex = 0;
        tmpFinal[finalIndex++] = tmpCmdEncryHex[tmpCmdIndex + tmpCmdEncryHexLength * 16];
        tmpFinal[finalIndex++] = tmpCmdEncryHex[tmpCmdIndex + 1 + tmpCmdEncryHexLength * 16];
        tmpFinal[finalIndex++] = tmpCmdEncryHex[tmpCmdIndex + 2 + tmpCmdEncryHexLength * 16];

        //添加key字段
        tmpFinal[finalIndex++] = StringUtils.hexStringToByte(key)[0];

        // Indexes 0 to 8 are written: type, user id, three encrypted bytes and the first byte of
        // the decoded key. Index 9 is never assigned, so it stays zero.
        return tmpFinal;
    }


    /**
     * 得到开启楼层权限
     *
     * @param userIdBytes       用户id转换成的4byte类型值
     * @param floorNumberBytes  楼层转换成的byte类型值
     * @param key               key（十六进制字符串）
     * @param encryptKeyWord    加密key
     * @return 返回楼层指令值
     */
    public byte[] getOpenFloor(byte[] userIdBytes, byte[] floorNumberBytes, String key, String encryptKeyWord) throws Exception {
        // A null floor array returns an empty array; the other checks return a zero-filled array
        // of the full size.
        if (null == floorNumberBytes) {
            return new byte[0];
        }

        int floorByteArrayLength = floorNumberBytes.length;

        //楼层指令总长度
        byte[] tmpFinal = new byte[1 + 4 + floorByteArrayLength + 4];

        // At least three floor bytes are needed. With exactly three, the result is 12 bytes and
        // the encrypted bytes land at indexes 8 to 10.
        if (null == userIdBytes || null == key || userIdBytes.length != 4 || floorByteArrayLength < 3) {
            return tmpFinal;
        }


        int finalIndex = 0;

        //添加最前面的type字段
        tmpFinal[finalIndex++] = 0x00;

        //添加用户id字段
        for (int i = 0; i < userIdBytes.length; i++) {
            tmpFinal[finalIndex++] = userIdBytes[i];
        }

        //添加楼层指令
        for (int i = 0; i < floorByteArrayLength; i++) {
            tmpFinal[finalIndex++] = floorNumberBytes[i];
        }

        //需要加密的指令
        byte[] tmpTotalCmdByte = new byte[1 + 4 + floorByteArrayLength];
        // Unlike getOpenDoor, the encrypted input is the whole filled prefix: type, user id and
        // all floor bytes, which is 1 + 4 + n bytes.
        System.arraycopy(tmpFinal, 0, tmpTotalCmdByte, 0, tmpTotalCmdByte.length);
        String totalHexCmdStr = StringUtils.bytes2hex02(tmpTotalCmdByte);

        //加密的字节数组
        byte tmpCmdEncryHex[] = EncreptUitls.encrypt(totalHexCmdStr, encryptKeyWord, key);

        if (null == tmpCmdEncryHex) {
            return tmpFinal;
        }
        // This uses the same block choice as getOpenDoor. For example, 16 bytes of ciphertext give
        // offset 0, so bytes 0 to 2 are copied.
        int finalTmpCmdHexLength = tmpCmdEncryHex.length % 16 == 0 ? tmpCmdEncryHex.length / 16 - 1 : tmpCmdEncryHex.length / 16;
        tmpFinal[finalIndex++] = tmpCmdEncryHex[finalTmpCmdHexLength * 16];
        tmpFinal[finalIndex++] = tmpCmdEncryHex[1 + finalTmpCmdHexLength * 16];
        tmpFinal[finalIndex++] = tmpCmdEncryHex[2 + finalTmpCmdHexLength * 16];
        // The last slot holds the first byte that StringUtils.hexStringToByte returns for key,
        // which fills the array exactly.
        tmpFinal[finalIndex++] = StringUtils.hexStringToByte(key)[0]; //最后的一个钥匙字段

        return tmpFinal;
    }


    /**
     * 计算这个字节数组的异或校验值
     */
    public static byte getCHK(byte[] bytes) {
        // For null input the result is 0. For example, {0x80, 0x05} gives 0x80 ^ 0x05 = 0x85.
        byte chk = 0x00;
        if (null != bytes) {
            for (int i = 0; i < bytes.length; i++) {
                chk ^= bytes[i];
            }
        }
        return chk;
    }
}
