/*
 * Decodes player, source-detect, CEC and audio-stream notifications from a message ID and a
 * Parcel, and forwards each to one abstract callback. notifyMessage selects the case from msgID,
 * reads that event's fields from the Parcel in a fixed order, and wraps them where needed in a
 * TimingInfo or an ArrayList of ints. The sender must write the fields in this same order. IDs
 * outside the handled set are only logged as errors.
 */
package com.selnelor.android.tvapi.listener;

import android.os.Parcel;
import android.util.Log;

import com.selnelor.android.tvapi.vo.TimingInfo;

import java.util.ArrayList;

public abstract class OnPlayerListener implements ITVListener{
	private static final String TAG = "HiMW@OnPlayerListener";

	// notify to report signal status
	// parameter: enal:signal status
	public abstract void onSignalStatus(int enal);

	// notify timmingChanged changed
	// TimmingInfo:source information
	public abstract void onTimmingChanged(final TimingInfo info);

	// PC auto adjust status changed
	public abstract void onPCAutoAdjustStatus(int status);

	// notify select source complete
	public abstract void onSelectSourceComplete(int source, int window,
			int status);

	// notify lock status changed
	public abstract void onPlayLock(final ArrayList<Integer> status);

	// notify plugin event on source detect
	public abstract void onSrcDetectPlugin(final ArrayList<Integer> src);

	// notify plugout event on source detect
	public abstract void onSrcDetectPlugout(final ArrayList<Integer> src);

	// notify CEC select source
	public abstract void onSelectSource(int source);

	// notify audio stream changed
	public abstract void onAudioStreamChanged(int type, int value);

	@Override
	public void notifyMessage(int msgID, int arg1, int arg2, Parcel reply) {
		switch (msgID) {
		// player
		case 65538:
			int enal = reply.readInt();
			Log.d(TAG, "notify to report signal status [" + enal + "]");
			onSignalStatus(enal);
			break;
		case 65541:
			// Reads eight ints in order; bit width and has-audio are not in the payload, so they
			// stay 0 and false.
			TimingInfo info = new TimingInfo();
			info.setiWidth(reply.readInt());
			info.setiHeight(reply.readInt());

			info.setiFrame(reply.readInt());
			// Any nonzero int counts as true, so both 1 and 2 mean interlaced.
			info.setbInterlace((reply.readInt()) != 0);
			info.setiHDMIFmt(reply.readInt());
			info.setI3dFmt(reply.readInt());
			info.setiColorSpace(reply.readInt());
			info.setbMHL((reply.readInt()) != 0);
			onTimmingChanged(info);
			Log.d(TAG, "notify timing changed, width = " + info.getiWidth()
					+ "height" + info.getiHeight());
			break;
		case 65542:
			int status = reply.readInt();
			onPCAutoAdjustStatus(status);
			break;
		case 65543:
			int sourceNo = reply.readInt();
			int winNo = reply.readInt();
			int stat = reply.readInt();
			Log.d(TAG, "notify select source complete, source:" + sourceNo
					+ ", window:" + winNo + "status:" + stat);
			onSelectSourceComplete(sourceNo, winNo, stat);
			break;
		case 65544:
			ArrayList<Integer> lock = new ArrayList<Integer>();
			// The lock payload is exactly three ints, with no count in front.
			for (int i = 0; i < 3; i++) {
				lock.add(reply.readInt());
			}
			Log.d(TAG, "notify lock status changed, lock status list:" + lock);
			onPlayLock(lock);
			break;

		// source
		case 262145:
			ArrayList<Integer> arraylistsrcIn = new ArrayList<Integer>();
			// A leading count gives the number of ints that follow; a count of 0 or less gives an
			// empty list.
			int srcCountIn = reply.readInt();
			for (int i = 0; i < srcCountIn; i++) {
				arraylistsrcIn.add(reply.readInt());
			}
			onSrcDetectPlugin(arraylistsrcIn);
			Log.d(TAG, "notify plugin event on source detect");
			break;

		case 262146:
			ArrayList<Integer> arraylistsrcOut = new ArrayList<Integer>();
			int srcCountOut = reply.readInt();
			for (int i = 0; i < srcCountOut; i++) {
				arraylistsrcOut.add(reply.readInt());
			}
			onSrcDetectPlugout(arraylistsrcOut);
			Log.d(TAG, "notify plugout event on source detect");
			break;

		// cec
		case 524290:
			Log.d(TAG, "notify CEC select source");
			// The CEC payload is a single int, the source.
			onSelectSource(reply.readInt());
			break;
		
		case 393219:
			// The type comes first, then the value.
			int trackType = reply.readInt();
			int trackValue = reply.readInt();
			onAudioStreamChanged(trackType,trackValue);
			Log.d(TAG, "notify audio stream changed, type:" + trackType + ", value:" + trackValue);
			break;
			
		default:
			Log.e(TAG, "register post event callback error");
		}
	}
}
