/*
 * Connects the app to a remote middleware interface and passes its callbacks on to listeners. On
 * startup it first asks getSystemService for the interface. If that returns null, it starts and
 * binds the middleware service instead, and onServiceConnected stores the interface, links a death
 * recipient, runs the queued ServiceReadyListeners and then registers the single event callback.
 * getApi hands the interface to a caller at once when it is held, or queues the caller until the
 * bind completes. All state is static, and appContext must be set by onCreate before getApi or the
 * death recipient use it.
 */
package com.talrarex.sdk.client;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.talrarex.sdk.Source.SourceListener;
import com.talrarex.sdk.Switch.SwitchListener;
import com.talrarex.sdk.System.SystemErrorInfo;
import com.talrarex.sdk.System.SystemListener;
import com.talrarex.sdk.System.SystemRS232Info;
import com.talrarex.sdk.System.SystemRS232Item;

import java.util.ArrayList;
import java.util.List;

import xbh.platform.middleware.IRemoteTouch;
import xbh.platform.middleware.MiddlewareCallback;
import xbh.platform.middleware.entity.EntitySystemErrorEvent;
import xbh.platform.middleware.entity.EntitySystemRS232Event;

public class ApiApplication extends Application {
	private static final String TAG = "sdk-application";
	
	/**
	 * Set only in onCreate; getApi and binderDied dereference it, so neither may run before the
	 * application is created.
	 */
	private static Context appContext = null;
	/**
	 * Shared by onCreate and getApi, which both set its package before starting and binding with
	 * it.
	 */
	private static Intent serviceIntent = new Intent("xbh.platform.middleware.MiddleWareService");
	
	/**
	 * Null until obtained from getSystemService or the bind; getApi checks it to choose between
	 * answering at once and queuing the caller.
	 */
	private static IRemoteTouch middleware = null;
	/**
	 * Callers waiting for the bind; drained and cleared in onServiceConnected. The list is also
	 * its own lock.
	 */
	private static final List<ServiceReadyListener> pendingListeners = new ArrayList<ServiceReadyListener>();
	/**
	 * Each listener list doubles as the monitor held while adding, removing or iterating it, so
	 * registration cannot interleave with a dispatch loop.
	 */
	private static List<NotifyListener> notifyListeners = new ArrayList<NotifyListener>();
	/**
	 * Receives onNotify message IDs 1 to 4.
	 */
	private static List<SwitchListener> switchListeners = new ArrayList<SwitchListener>();

	/**
	 * Receives onNotify message IDs 11 to 14.
	 */
	private static List<SourceListener> sourceListeners = new ArrayList<SourceListener>();
	/**
	 * Receives the error, RS232, state-change and data callbacks.
	 */
	private static List<SystemListener> systemListeners = new ArrayList<SystemListener>();
	
	private static ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d(TAG, "onServiceConnected");
			middleware = IRemoteTouch.Stub.asInterface(service);
			
			try {
				// The link makes binderDied run if the remote process dies; if linking fails, the
				// exception is only printed and no restart is armed for this connection.
				service.linkToDeath(deathRecipient, 0);
			} catch(RemoteException e) {
				e.printStackTrace();
			}
			
			if(pendingListeners.size() > 0) {
				synchronized (pendingListeners) {
					// Each queued listener gets the interface; the per-listener catch keeps one
					// that throws from stopping the rest.
					for(ServiceReadyListener listener : pendingListeners) {
						try {
							Log.d(TAG, "Invoke listener");
							listener.onServiceReady(middleware);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					
					// Clearing after the loop keeps a later reconnect from calling the same
					// listeners again.
					pendingListeners.clear();
				}
			}
			
			try {
				// On the bind path the event callback is registered after the queued listeners
				// have run. The getSystemService path registers it where the interface is obtained.
				middleware.registerCallback(middlewareCallback);
			} catch(RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d(TAG, "onServiceDisconnected");
			try {
				// middleware is not reset here, so getApi keeps handing out the interface held
				// from before the disconnect.
				middleware.unregisterCallback(middlewareCallback);
			} catch(RemoteException e) {
				e.printStackTrace();
			}
		}
	};

	private static IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
		@Override
		public void binderDied() {
			Log.e(TAG, "enter Service binderDied ");
			// Builds a one-shot PendingIntent for the app's own launch activity, sets an alarm to
			// fire it, then ends the process with System.exit so that a fresh process binds again
			// from scratch; with no AlarmManager the process still exits but nothing relaunches
			// it.
			Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
			PendingIntent restartIntent = PendingIntent.getActivity(appContext.getApplicationContext(),0, intent,  PendingIntent.FLAG_ONE_SHOT);
			AlarmManager mgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
			// restart the application 500 ms after exiting
			if(mgr != null) {
				mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
			}
			System.exit(0);
		}
	};

	private static MiddlewareCallback middlewareCallback = new MiddlewareCallback.Stub() {
		@Override
		public void onNotify(int messageID, int param1, String param2) throws RemoteException {
			// Every NotifyListener sees every message, before and regardless of the typed dispatch
			// below.
			synchronized (notifyListeners) {
				Log.d(TAG, "onNotify==>>messageID["+messageID+"]param1["+param1+"]param2["+param2+"]");
				if(notifyListeners != null && !notifyListeners.isEmpty() && notifyListeners.size() > 0) {
					for(NotifyListener listener : notifyListeners) {
						try {
							listener.onNotify(messageID, param1, param2);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}				
			}

			// IDs 1 and 2 both call onSwitching, 3 calls onSwitched and 4 calls onSwitchAborted;
			// for example messageID 2 reaches onSwitching on each switch listener. Other IDs skip
			// this block.
			if(messageID >= 1 && messageID <= 4) {
				synchronized (switchListeners) {
					if(switchListeners != null && !switchListeners.isEmpty() && switchListeners.size() > 0) {
						for(SwitchListener listener : switchListeners) {
							try {
								if(messageID == 1 || messageID == 2) {
									listener.onSwitching();
								}
								else if(messageID == 3) {
									listener.onSwitched();
								}
								else if(messageID == 4) {
									listener.onSwitchAborted();
								}

							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

			// source messages 11 to 14
			if(messageID >= 11 &&
					messageID <= 14) {
				// param1 is only logged; source listeners get no arguments. For example messageID
				// 13 with param1 0 logs state 0 and calls onSourceSignalChanged.
				synchronized (sourceListeners) {
					if(sourceListeners != null && !sourceListeners.isEmpty() &&
							sourceListeners.size() > 0) {
						for(SourceListener listener : sourceListeners) {
							try {
								if(messageID == 11) {
									Log.d(TAG, "onBeforeSourceSwitch Sourceid:"+param1);
									listener.onBeforeSourceSwitch();
								} else if(messageID == 12) {
									Log.d(TAG, "onAfterSourceSwitch Sourceid:"+param1);
									listener.onAfterSourceSwitch();
								} else if(messageID == 13) {
									Log.d(TAG, "onSourceSignalChanged state:"+param1);
									listener.onSourceSignalChanged();
								} else if(messageID == 14) {
									listener.onSourceInfoChanged();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		@Override
		public void onSystemError(EntitySystemErrorEvent event) throws RemoteException {
			synchronized (systemListeners) {
				if(systemListeners != null && !systemListeners.isEmpty() && systemListeners.size() > 0) {
					for(SystemListener listener : systemListeners) {
						try {
							// A new SystemErrorInfo is built for each listener, so one listener
							// changing it cannot affect the next; with a null event each gets the
							// default field values.
							SystemErrorInfo info = new SystemErrorInfo();
							if(event != null) {
								info.type = event.type;
								info.code = event.code;
								info.value = event.value;
								info.extra = event.extra;
							}
							
							listener.onSystemError(info);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public void onSystemRS232Event(EntitySystemRS232Event event) throws RemoteException {
			synchronized (systemListeners) {
				if(systemListeners != null && !systemListeners.isEmpty() && systemListeners.size() > 0) {
					for(SystemListener listener : systemListeners) {
						try {
							SystemRS232Info info = new SystemRS232Info();
							if(event != null) {
								// The enum is mapped by ordinal, so SystemRS232Item has to declare
								// its constants in the same order as the event's item enum; an
								// ordinal past its end throws, which the catch below prints before
								// going on to the next listener.
								info.item = SystemRS232Item.values()[event.item.ordinal()];
								info.text = event.text;
								info.code = event.code;
								info.value = event.value;
								info.enabled = event.enabled;
							}
							
							listener.onSystemRS232Event(info);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public void onStateChanged(boolean state) throws RemoteException {
			synchronized (systemListeners) {
				if(systemListeners != null && !systemListeners.isEmpty() && systemListeners.size() > 0) {
					for(SystemListener listener : systemListeners) {
						try {
							listener.onStateChanged(state);
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public void onDataReceived(byte[] dsm_info, int len) throws RemoteException {
			synchronized (systemListeners) {
				if (systemListeners != null && !systemListeners.isEmpty() && systemListeners.size() > 0) {
					for (SystemListener listener : systemListeners) {
						try {
							// The same array object goes to every listener, with len passed
							// through as received.
							listener.onDataReceived(dsm_info, len);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	};
		
	public static void addNotifyListener(NotifyListener listener) {
		synchronized (notifyListeners) {
			// Removing before adding prevents a duplicate entry and moves a re-added listener to
			// the end of the dispatch order.
			notifyListeners.remove(listener);
			notifyListeners.add(listener);
			Log.d(TAG, "ADD Notify Listener["+listener.toString()+"]");
		}
	}

	public static void removeNotifyListener(NotifyListener listener) {
		synchronized (notifyListeners) {
			notifyListeners.remove(listener);
		}
	}

	/**
	 * Three outcomes: with the interface already held, the listener runs at once on the calling
	 * thread; if getSystemService supplies it, the event callback is registered and then the
	 * listener runs; otherwise the listener is queued and onServiceConnected calls it after the
	 * bind. A null listener is never queued or called.
	 */
	@SuppressLint("WrongConstant")
	public static void getApi(final ServiceReadyListener listener) {

		//return middleware if already retrieved

		if (middleware == null) {

			middleware = (IRemoteTouch) appContext.getSystemService("SERVICE_XBH_API");
			Log.d(TAG, "getApi getSystemService = "+ (middleware != null));
			if(middleware == null) {
				if(listener != null) {
					synchronized (pendingListeners) {
						pendingListeners.add(listener);
					}
				}

				Log.d(TAG, "getApi startService");
				//start the middle ware service and bind to it
				serviceIntent.setPackage("xbh.platform.middleware");
				appContext.startService(serviceIntent);
				appContext.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
				return;
			} else {
				// This path never passes through onServiceConnected, so the callback has to be
				// registered here.
				registerMiddlewareCallback();
				if(listener == null) {
					return;
				}

				Log.d(TAG, "getApi from system service");
				if(listener == null) {
					return;
				}
			}
		} else {
			if(listener == null) {
				return;
			}

			Log.d(TAG, "getApi.");
			if(listener == null) {
				return;
			}
		}

		//invoke the listener
		listener.onServiceReady(middleware);
	}

	/**
	 * Shared by onCreate and getApi; both call it only after obtaining a non-null middleware.
	 */
	private static void registerMiddlewareCallback() {
		try {
			middleware.registerCallback(middlewareCallback);
		} catch(RemoteException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		// Tries the system-service lookup first; binding is the fallback, and it leaves middleware
		// null until onServiceConnected runs.
		middleware = (IRemoteTouch) getSystemService("SERVICE_XBH_API");
		if(middleware == null) {
			//start the middle ware service and bind to it
			serviceIntent.setPackage("xbh.platform.middleware");
			startService(serviceIntent);
			bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		} else {
			registerMiddlewareCallback();
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Releases the binding made with serviceConnection.
		unbindService(serviceConnection);
	}
}
