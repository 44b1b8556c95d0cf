/*
 * Uses JavaMail to test a mail account's login and to send one HTML message, with a single file
 * attached, to a list of recipients. Both paths build a Session from the info object's properties.
 * They connect a Transport with the host, port, from address and password, and close it
 * afterwards. sendAttachment connects before building the message, so a failed login throws before
 * any message is built. It then sends to every recipient set on the message. No state is kept
 * between calls.
 */
package com.talrarex.whiteboard.menu.mail;

import android.util.Log;

import com.talrarex.whiteboard.email.MailSendInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MailSender {

    /** Checks a mail account: connects and signs in, as checkInfo does. */
    public static void send(MailConfig config) throws Exception {
        checkInfo(config);
    }

    /**
     * Returns normally once connect succeeds; a failed connection or sign-in surfaces as the
     * exception thrown by connect. The from address doubles as the login user name.
     */
    public static void checkInfo(MailSendInfo mailInfo) throws Exception{
        Properties mProperties = mailInfo.getProperties();
        Session mSession = Session.getInstance(mProperties);
        mSession.setDebug(false);
        // With no protocol argument, getTransport uses the transport protocol named in the session
        // properties.
        Transport mTransport = mSession.getTransport();
        mTransport.connect(mailInfo.getMailServerHost(), mailInfo.getMailServerPost(), mailInfo.getFromAddress(), mailInfo.getPassWord());
        mTransport.close();
    }

    public static void sendAttachment(MailSendInfo mailInfo) throws Exception {
        Properties mProperties = mailInfo.getProperties();
        Session mSession = Session.getInstance(mProperties);
        mSession.setDebug(false);
        // 根据session创建一个邮件消息
        Transport mTransport = mSession.getTransport();
        mTransport.connect(mailInfo.getMailServerHost(), mailInfo.getMailServerPost(), mailInfo.getFromAddress(), mailInfo.getPassWord());
        try {
            // Build errors are logged inside createAttachmentMail and rethrown, so no partial
            // message is sent.
            Message mailMessage = createAttachmentMail(mSession, mailInfo);
            mTransport.sendMessage(mailMessage, mailMessage.getAllRecipients());
        } finally {
            mTransport.close();
        }
    }

    /**
     * Builds a multipart/mixed message with the HTML body part first and the file part second. Any
     * failure is logged and rethrown unchecked, so callers never receive null.
     */
    private static Message createAttachmentMail(Session session, MailSendInfo sendMailInfo) {

        MimeMessage mimeMessage = null;
        try {
            mimeMessage = new MimeMessage(session);
            Address mAddress = new InternetAddress(sendMailInfo.getFromAddress());
            mimeMessage.setFrom(mAddress);
            ArrayList<Address> mAddressList = new ArrayList<Address>();
            String[] mAddressString = sendMailInfo.getToAddressList();
            // Each string is parsed as an InternetAddress, and one malformed entry aborts the
            // whole build.
            for (int i = 0; i < mAddressString.length; i++) {
                mAddressList.add(new InternetAddress(mAddressString[i]));
            }           
            Address[] address = mAddressList.toArray(new InternetAddress[mAddressList.size()]);
            mimeMessage.addRecipients(Message.RecipientType.TO, address);// 添加多个收件人
            mimeMessage.setSubject(sendMailInfo.getSubject());

            // 正文
            MimeBodyPart text = new MimeBodyPart();
            text.setContent(sendMailInfo.getContent(), "text/html;charset=UTF-8");

            MimeMultipart mp = new MimeMultipart();
            mp.addBodyPart(text);
            // 添加附件
            MimeBodyPart attach = new MimeBodyPart();
            DataHandler dh = new DataHandler(new FileDataSource(sendMailInfo.getAttachFilePath()));
            attach.setDataHandler(dh);
            // dh.getName() gives the file's name without its directory. encodeText leaves plain
            // ASCII names as they are and encodes the rest, so non-ASCII file names survive in the
            // header.
            attach.setFileName(MimeUtility.encodeText(dh.getName()));
            mp.addBodyPart(attach);
            mp.setSubType("mixed");
            mimeMessage.setContent(mp);

            mimeMessage.saveChanges();
            mimeMessage.setSentDate(new Date());// 邮件发送的时间
        } catch (Exception e) {
            Log.e("TAG", "创建带附件的邮件失败");
            e.printStackTrace();
            // Wrapping lets the method return a Message without declaring checked exceptions. The
            // RuntimeException still reaches sendAttachment's caller after its finally block
            // closes the transport.
            throw new RuntimeException(e);
        }
        return mimeMessage;
    }
}
