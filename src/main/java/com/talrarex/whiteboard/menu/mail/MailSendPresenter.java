/*
 * Mails the board in two steps, each run by an AsyncTask off the UI thread. prepareAttachments
 * exports and zips the pages and stores the zip's name and path in fields shared with sendMail.
 * sendMail then reads those fields together with the account stored by SettingMenuPresenter.
 * sendMail therefore depends on an earlier export having succeeded, which the view learns from
 * onFileReady.
 */
package com.talrarex.whiteboard.menu.mail;

import android.content.Context;
import android.os.AsyncTask;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.WhiteBoardApplication;
import com.talrarex.whiteboard.bean.Mail;
import com.talrarex.whiteboard.email.MailSendInfo;
import com.talrarex.whiteboard.main.presenter.MainPresenter;
import com.talrarex.whiteboard.menu.MenuPresenter;
import com.talrarex.whiteboard.menu.setting.SettingMenuPresenter;
import com.talrarex.whiteboard.util.TimeUtil;

import org.zeroturnaround.zip.ZipUtil;

import java.io.File;

/**
 * Mails the board: its pages are exported into the Email folder and zipped, and the zip is sent
 * with the stored account. Results come back to the view on the UI thread.
 */
public class MailSendPresenter implements MenuPresenter {
    private final MailSendContract.MailSendView view;
    private final MainPresenter mainPresenter;
    /**
     * Application context, used to read the mail text and to find the app's external Email folder.
     */
    private final Context context = WhiteBoardApplication.appContext2;
    /**
     * Written on the background thread only after both export and zip succeed; until the first
     * success they are null, and a failed run leaves the previous values.
     */
    private String attachName;
    private String attachPath;

    public MailSendPresenter(MailSendContract.MailSendView view, MainPresenter mainPresenter) {
        this.view = view;
        this.mainPresenter = mainPresenter;
        view.setPresenter(this);
    }

    /**
     * sendMail reads this same stored account, so a true result here means sendMail has settings
     * to read.
     */
    public boolean isMailConfigured() {
        return SettingMenuPresenter.getStoredMail() != null;
    }

    /** Exports the pages into Email/<date> and zips them to Email/<date>.zip, then onFileReady. */
    public void prepareAttachments() {
        new ExportTask().execute();
    }

    public void sendMail(String[] to, String subject) {
        Mail mail = SettingMenuPresenter.getStoredMail();
        MailSendInfo info = new MailSendInfo();
        info.setMailServerHost(mail.getSmtp());
        // The port is stored as text and chosen by encryption: with encrypt "none" the plain SMTP
        // port is used, with any other value (for example "ssl") the SSL port.
        info.setMailServerPost(Integer.parseInt("none".equals(mail.getEncrypt()) ? mail.getSmtpPort() : mail.getSmtpSslPort()));
        info.setEncrypt(mail.getEncrypt());
        info.setFromAddress(mail.getSender());
        info.setPassWord(mail.getPsd());
        info.setToAddressList(to);
        info.setSubject(subject);
        // The body is the email_content string followed by the attachment name, e.g. the date name
        // plus ".zip".
        info.setContent(context.getString(R.string.email_content) + attachName + ".zip");
        info.setAttachFilePath(attachPath);
        // The view hears about sending on the calling thread, before the task starts.
        view.onSending();
        new SendTask().execute(info);
    }

    private class ExportTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Fixed when the task is created, so the folder, the zip and the name passed to
         * onFileReady all agree even if the date changes mid-run.
         */
        private final String name = TimeUtil.getDate();

        @Override
        protected Boolean doInBackground(Void... params) {
            File exportDir = new File(context.getExternalFilesDir("Email"), name);
            // The zip sits beside the folder rather than inside it, so packing never includes the
            // zip itself.
            File zip = new File(exportDir.getAbsolutePath() + ".zip");
            try {
                exportDir.mkdirs();
                mainPresenter.exportPictures(exportDir.getAbsolutePath());
                ZipUtil.pack(exportDir, zip);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in export or zip ends here with false.
                return false;
            }
            attachName = name;
            attachPath = zip.getAbsolutePath();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // Runs on the UI thread; the name is passed even when ok is false.
            view.onFileReady(ok, name);
        }
    }

    private class SendTask extends AsyncTask<MailSendInfo, Void, Exception> {
        @Override
        protected Exception doInBackground(MailSendInfo... params) {
            try {
                MailSender.sendAttachment(params[0]);
                return null;
            } catch (Exception e) {
                // The exception is returned rather than thrown so that onPostExecute can hand it
                // to the view on the UI thread; null means the mail went out.
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception e) {
            if (e == null) {
                view.onSendSuccess();
            } else {
                view.onSendFailed(e);
            }
        }
    }
}
