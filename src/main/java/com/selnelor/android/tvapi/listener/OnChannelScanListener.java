/*
 * Turns channel-scan notifications, each a message ID plus a Parcel, into calls on four abstract
 * callbacks that a subclass implements. notifyMessage picks the callback from msgID; the progress
 * and lock events first decode their payload from the Parcel, building a ChannelScanInfo or a
 * TvProgram that holds a TvChannelAttr. The Parcel must sit at the start of the payload, and its
 * fields must arrive in exactly the order they are read here. Unknown IDs are only logged, and no
 * callback runs.
 */
package com.selnelor.android.tvapi.listener;

import android.os.Parcel;
import android.util.Log;

import com.selnelor.android.tvapi.vo.ChannelScanInfo;
import com.selnelor.android.tvapi.vo.TvChannelAttr;
import com.selnelor.android.tvapi.vo.TvProgram;

import java.io.UnsupportedEncodingException;

public abstract class OnChannelScanListener implements ITVListener {
    private static final String TAG = "HiMW@OnChannelScanListener";

    // start to channel scan
    public abstract void onChannelScanStart();

    // process during channel scan
    public abstract void onChannelScanProgress(final ChannelScanInfo info);

    // lock a new program name
    public abstract void onChannelScanLock(final TvProgram program);

    // finish channel scan
    public abstract void onChannelScanFinish();

    @Override
    public void notifyMessage(int msgID, int arg1, int arg2, Parcel reply) {
        switch (msgID) {
            case 131074:
                onChannelScanStart();
                break;
            case 131075:
                // Reads three ints in order: current frequency, band, then program count.
                ChannelScanInfo info = new ChannelScanInfo();
                info.setCurrFreq(reply.readInt());
                info.setEnBand(reply.readInt());
                info.setProgramCount(reply.readInt());
                onChannelScanProgress(info);
                break;
            case 131076:
                TvProgram program = new TvProgram();

                program.setiId(reply.readInt());
                // The frequency and its offset arrive as ints and are widened to the long fields
                // of TvProgram.
                program.setlFreq(reply.readInt());
                program.setlFreqOffset(reply.readInt());

                TvChannelAttr attr = new TvChannelAttr();

                // channel attributes are read one byte each
                int oldPos = reply.dataPosition();
                attr.setiVolComp(reply.readByte());

                reply.setDataPosition(++oldPos);
                attr.setiAudioSys(reply.readByte());

                reply.setDataPosition(++oldPos);
                attr.setiColorSys(reply.readByte());

                reply.setDataPosition(++oldPos);
                attr.setiColorSysOriginal(reply.readByte());

                reply.setDataPosition(++oldPos);

                // struct bitfield

                byte bitField = reply.readByte();
                attr.setbAft((bitField & 0x01) != 0);
                attr.setbSkip((bitField >>> 1 & 0x01) != 0);
                attr.setbHide((bitField >>> 2 & 0x01) != 0);
                attr.setbLock((bitField >>> 3 & 0x01) != 0);
                attr.setbFavorite((bitField >>> 4 & 0x01) != 0);
                reply.setDataPosition(++oldPos);

                program.setStChannelAttr(attr);
                byte[] temp = new byte[10];

                // Walks the 10-byte name field one byte at a time, in the same way as the
                // attribute bytes.
                int nameOldPos = reply.dataPosition();
                for (int j = 0; j < temp.length; j++) {
                    temp[j] = reply.readByte();
                    reply.setDataPosition(nameOldPos + j + 1);
                }
                try {
                    // Trim removes the padding that a name shorter than 10 bytes leaves around it;
                    // if GB2312 is unsupported, the name stays null but onChannelScanLock still
                    // fires.
                    program.setStrName(new String(temp, "GB2312").trim());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                onChannelScanLock(program);
                break;
            case 131077:
                onChannelScanFinish();
                break;
            default:
                Log.e(TAG, "register post event callback error");
        }
    }
}
