/*
 * Holds one mail's settings as plain mutable fields, filled through setters before use.
 * getProperties turns the server, port, sign-in flag and encryption choice into the Properties an
 * SMTP session is built from. The sender reads the address, password, recipients, subject, body
 * and attachment path through the getters.
 */
package com.talrarex.whiteboard.email;

import java.util.Properties;

/**
 * One mail to send, or one account to check: the SMTP server and sign-in, the recipients, the
 * subject and body, and the file to attach.
 */
public class MailSendInfo {
    private String mailServerHost;
    private int mailServerPost;
    private String fromAddress;
    private String passWord;
    /**
     * Starts true, so sign-in is requested unless setAuth(false) is called.
     */
    private boolean auth = true;
    /**
     * Only the exact lowercase "ssl" turns SSL on. Null, "SSL" or "tls" all leave it off.
     */
    private String encrypt;
    private String[] toAddressList;
    private String subject;
    private String content;
    private String attachFilePath;

    /** The SMTP session settings: server, port, sign-in, and SSL when the encryption is "ssl". */
    public Properties getProperties() {
        Properties properties = new Properties();
        // Properties rejects a null value with NullPointerException, so the host must be set
        // before this call.
        properties.put("mail.smtp.host", mailServerHost);
        // The port is stored as text: 465 becomes "465", and an unset port gives "0".
        properties.put("mail.smtp.port", String.valueOf(mailServerPost));
        properties.put("mail.smtp.auth", String.valueOf(auth));
        properties.put("mail.smtp.ssl.enable", String.valueOf("ssl".equals(encrypt)));
        return properties;
    }

    public String getMailServerHost() {
        return mailServerHost;
    }

    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    public int getMailServerPost() {
        return mailServerPost;
    }

    public void setMailServerPost(int mailServerPost) {
        this.mailServerPost = mailServerPost;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * Returns the stored array itself, so changes made through it change this object.
     */
    public String[] getToAddressList() {
        return toAddressList;
    }

    public void setToAddressList(String[] toAddressList) {
        this.toAddressList = toAddressList;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttachFilePath() {
        return attachFilePath;
    }

    public void setAttachFilePath(String attachFilePath) {
        this.attachFilePath = attachFilePath;
    }
}
