package com.dalrevia.jiarbleaar;

import android.content.Context;

import com.dalrevia.jiarbleaar.bean.Device;
import com.dalrevia.jiarbleaar.bluetooth.BluethoothClientManager;
import com.dalrevia.jiarbleaar.holder.OpenCallbackHolder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * ISDKManager over BluethoothClientManager.
 */
public class SDKManagerImpl implements ISDKManager {
    /** Command byte of an open-door frame; the door answers with the same byte. */
    private static final byte CMD_OPEN_DOOR = 0x21;
    /** Command byte of an open-floor frame. */
    private static final byte CMD_OPEN_FLOOR = 0x31;
    /** Bytes per write: a frame longer than this goes out in two writes. */
    private static final int WRITE_SIZE = 20;

    private Context context;
    private BluethoothClientManager manager;

    public SDKManagerImpl(Context context) {
        this.context = context;
        manager = BluethoothClientManager.getInstance(context);
    }

    @Override
    public void scan(int scanSec, int adjust, List<Device> devices, SDKCallback callback) {
        manager.scan(context, scanSec, adjust, devices, callback);
    }

    @Override
    public void stopScan(SDKCallback callback) {
        manager.stopScan(context, callback);
    }

    /**
     * Builds the frame getCmd(0x21, getOpenDoor(id as 4 bytes big-endian, key, MAC digits)) (0x31
     * and getOpenFloor for floors) and sends it to the door; the manager reports the door's reply
     * to callback through OpenCallbackHolder.
     */
    @Override
    public void open(String devUnique, String id, String key, String type, byte[] floorNumberBytes, SDKCallback callback) {
        byte[] frame;
        try {
            int userId = (int) Long.parseLong(id.trim());
            byte[] userIdBytes = new byte[]{(byte) (userId >> 24), (byte) (userId >> 16), (byte) (userId >> 8), (byte) userId};
            String encryptKeyHex = devUnique.replace(":", "");
            if ("1".equals(type)) {
                frame = manager.getCmd(CMD_OPEN_DOOR, manager.getOpenDoor(userIdBytes, key, encryptKeyHex));
            } else {
                frame = manager.getCmd(CMD_OPEN_FLOOR, manager.getOpenFloor(userIdBytes, floorNumberBytes, key, encryptKeyHex));
            }
        } catch (Exception e) {
            callback.onFailed(e.toString());
            return;
        }
        OpenCallbackHolder.getOpenCallbackHolder().setScanCallback(callback);
        HashSet<String> macs = new HashSet<>();
        macs.add(devUnique.toUpperCase());
        int split = Math.min(frame.length, WRITE_SIZE);
        manager.sendCommand(macs, Arrays.copyOfRange(frame, 0, split), Arrays.copyOfRange(frame, split, frame.length));
    }
}
