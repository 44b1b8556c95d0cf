package host.print;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.ICancellationSignal;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.print.ILayoutResultCallback;
import android.print.IPrintDocumentAdapter;
import android.print.IPrintManager;
import android.print.IPrinterDiscoveryObserver;
import android.print.IWriteResultCallback;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrintServiceInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host's print system: the "print" system service with its print spooler and
 * print dialog, and one installed print service. All of it is the platform's, not the app's.
 * Under Robolectric android.print.PrintManager has no service behind it; the start and the tests
 * register this one as the "print" binder service (with the printing feature on), so that the
 * app's PrintManager calls, its PrinterDiscoverySession and its PrintDocumentAdapter run unchanged.
 *
 * The print service is enabled until setPrintServiceEnabled turns it off, and offers one printer.
 * print() creates the job and hands it back with the dialog's IntentSender, as the spooler does.
 * The app gets the job's info as a copy, as it would across the binder, so what it sets there
 * stays on its side. The dialog step then runs on the main looper: it completes the attributes
 * from the printer's defaults, takes the printer (the only one) and one copy, has the app's
 * adapter lay out and write the document into a file under the given directory, and keeps the
 * job, with its attributes, for getJobs().
 */
public class PrintSystemStandIn extends IPrintManager.Default {
	public static final ComponentName SERVICE = new ComponentName("host.print", "host.print.FilePrintService");

	private final Context context;
	private final File dir;
	private final PrinterInfo printer;
	private final List<PrintJobInfo> jobs = new ArrayList<>();
	private boolean enabled = true;

	public PrintSystemStandIn(Context context, File dir) {
		this.context = context;
		this.dir = dir;
		dir.mkdirs();
		PrinterId id = new PrinterId(SERVICE, "file");
		printer = new PrinterInfo.Builder(id, "File printer", PrinterInfo.STATUS_IDLE)
				.setCapabilities(new PrinterCapabilitiesInfo.Builder(id)
						.addMediaSize(PrintAttributes.MediaSize.ISO_A4, true)
						.addResolution(new PrintAttributes.Resolution("300", "300 dpi", 300, 300), true)
						.setColorModes(PrintAttributes.COLOR_MODE_MONOCHROME | PrintAttributes.COLOR_MODE_COLOR,
								PrintAttributes.COLOR_MODE_COLOR)
						.setMinMargins(PrintAttributes.Margins.NO_MARGINS)
						.build())
				.build();
	}

	/** The jobs so far, oldest first. */
	public synchronized List<PrintJobInfo> getJobs() {
		return new ArrayList<>(jobs);
	}

	/** The file that holds a job's document. */
	public File getDocument(PrintJobInfo job) {
		return new File(dir, job.getId().flattenToString() + ".pdf");
	}

	/** The number of pages in a job's document, counted in the PDF file. */
	public int countPages(PrintJobInfo job) throws IOException {
		String pdf = new String(Files.readAllBytes(getDocument(job).toPath()), StandardCharsets.ISO_8859_1);
		Matcher matcher = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(pdf);
		int count = 0;
		while (matcher.find()) {
			count++;
		}
		return count;
	}

	@Override
	public List<PrintServiceInfo> getPrintServices(int selectionFlags, int userId) {
		if ((selectionFlags & (enabled ? PrintManager.ENABLED_SERVICES : PrintManager.DISABLED_SERVICES)) == 0) {
			return Collections.emptyList();
		}
		ResolveInfo resolveInfo = new ResolveInfo();
		resolveInfo.serviceInfo = new ServiceInfo();
		resolveInfo.serviceInfo.packageName = SERVICE.getPackageName();
		resolveInfo.serviceInfo.name = SERVICE.getClassName();
		PrintServiceInfo info = new PrintServiceInfo(resolveInfo, null, null, null);
		info.setIsEnabled(enabled);
		return Collections.singletonList(info);
	}

	@Override
	public void setPrintServiceEnabled(ComponentName service, boolean isEnabled, int userId) {
		if (SERVICE.equals(service)) {
			enabled = isEnabled;
		}
	}

	@Override
	public boolean isPrintServiceEnabled(ComponentName service, int userId) {
		return enabled && SERVICE.equals(service);
	}

	@Override
	public void startPrinterDiscovery(IPrinterDiscoveryObserver observer, List<PrinterId> priorityList, int userId)
			throws RemoteException {
		if (enabled) {
			observer.onPrintersAdded(new ParceledListSlice<>(Collections.singletonList(printer)));
		}
	}

	@Override
	public synchronized PrintJobInfo getPrintJobInfo(PrintJobId printJobId, int appId, int userId) {
		for (PrintJobInfo job : jobs) {
			if (job.getId().equals(printJobId)) {
				return copy(job);
			}
		}
		return null;
	}

	@Override
	public Bundle print(String printJobName, IPrintDocumentAdapter adapter, PrintAttributes attributes,
			String packageName, int appId, int userId) {
		final PrintJobInfo job = new PrintJobInfo();
		job.setId(new PrintJobId());
		job.setLabel(printJobName);
		job.setAppId(appId);
		job.setCopies(1);
		job.setAttributes(attributes);
		job.setCreationTime(System.currentTimeMillis());
		job.setState(PrintJobInfo.STATE_CREATED);
		synchronized (this) {
			jobs.add(job);
		}
		new Handler(Looper.getMainLooper()).post(() -> runDialog(job, adapter));
		Intent dialog = new Intent(PrintManager.ACTION_PRINT_DIALOG).setPackage(PrintManager.PRINT_SPOOLER_PACKAGE_NAME);
		Bundle result = new Bundle();
		result.putParcelable(PrintManager.EXTRA_PRINT_JOB, copy(job));
		result.putParcelable(PrintManager.EXTRA_PRINT_DIALOG_INTENT,
				PendingIntent.getActivity(context, 0, dialog, PendingIntent.FLAG_IMMUTABLE).getIntentSender());
		return result;
	}

	/** The job's info as the app gets it from the binder: a copy made through a Parcel. */
	private static PrintJobInfo copy(PrintJobInfo job) {
		Parcel parcel = Parcel.obtain();
		try {
			job.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return PrintJobInfo.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** The dialog's "print": lay out, write the document to its file, queue and complete the job. */
	private void runDialog(final PrintJobInfo job, final IPrintDocumentAdapter adapter) {
		PrintAttributes asked = job.getAttributes();
		PrintAttributes defaults = printer.getCapabilities().getDefaults();
		PrintAttributes.MediaSize media = asked.getMediaSize() != null ? asked.getMediaSize() : defaults.getMediaSize();
		if (media.getId().startsWith("UNKNOWN_")) {
			// Only an orientation was asked for: the printer's default size, turned that way.
			media = media.isPortrait() ? defaults.getMediaSize().asPortrait() : defaults.getMediaSize().asLandscape();
		}
		final PrintAttributes attributes = new PrintAttributes.Builder()
				.setMediaSize(media)
				.setResolution(asked.getResolution() != null ? asked.getResolution() : defaults.getResolution())
				.setMinMargins(asked.getMinMargins() != null ? asked.getMinMargins() : defaults.getMinMargins())
				.setColorMode(asked.getColorMode() != 0 ? asked.getColorMode() : defaults.getColorMode())
				.build();
		job.setAttributes(attributes);
		if (job.getPrinterId() == null) {
			job.setPrinterId(printer.getId());
		}
		job.setPrinterName(printer.getName());
		try {
			adapter.start();
			adapter.layout(null, attributes, new ILayoutResultCallback.Stub() {
				@Override
				public void onLayoutStarted(ICancellationSignal cancellation, int sequence) {
				}

				@Override
				public void onLayoutFinished(PrintDocumentInfo info, boolean changed, int sequence) throws RemoteException {
					job.setDocumentInfo(info);
					write(job, adapter);
				}

				@Override
				public void onLayoutFailed(CharSequence error, int sequence) throws RemoteException {
					fail(job, adapter, error);
				}

				@Override
				public void onLayoutCanceled(int sequence) throws RemoteException {
					fail(job, adapter, "canceled");
				}
			}, new Bundle(), 0);
		} catch (RemoteException e) {
			job.setState(PrintJobInfo.STATE_FAILED);
		}
	}

	private void write(final PrintJobInfo job, final IPrintDocumentAdapter adapter) throws RemoteException {
		final ParcelFileDescriptor fd;
		try {
			fd = ParcelFileDescriptor.open(getDocument(job), ParcelFileDescriptor.MODE_WRITE_ONLY
					| ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
		} catch (IOException e) {
			fail(job, adapter, e.toString());
			return;
		}
		adapter.write(new PageRange[] {PageRange.ALL_PAGES}, fd, new IWriteResultCallback.Stub() {
			@Override
			public void onWriteStarted(ICancellationSignal cancellation, int sequence) {
			}

			@Override
			public void onWriteFinished(PageRange[] pages, int sequence) throws RemoteException {
				close(fd);
				job.setPages(pages);
				job.setState(PrintJobInfo.STATE_QUEUED);
				adapter.finish();
				// The print service takes the queued document from its file.
				job.setState(PrintJobInfo.STATE_COMPLETED);
			}

			@Override
			public void onWriteFailed(CharSequence error, int sequence) throws RemoteException {
				close(fd);
				fail(job, adapter, error);
			}

			@Override
			public void onWriteCanceled(int sequence) throws RemoteException {
				close(fd);
				fail(job, adapter, "canceled");
			}
		}, 1);
	}

	private static void fail(PrintJobInfo job, IPrintDocumentAdapter adapter, CharSequence error) throws RemoteException {
		job.setStatus(error);
		job.setState(PrintJobInfo.STATE_FAILED);
		adapter.finish();
	}

	private static void close(ParcelFileDescriptor fd) {
		try {
			fd.close();
		} catch (IOException ignored) {
		}
	}
}
