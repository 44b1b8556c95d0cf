/*
 * Mail account settings holder whose static factory returns a preset account of type Common;
 * toString masks the password.
 */
package com.talrarex.whiteboard.bean;

public class Mail {

    //是否为常规 Common  非自定义类型
    private String type;

    //发送邮箱
    private String sender;

    //密码
    private String psd;

    //SMTP服务器地址
    private String smtp;

    //SMTP服务器端口号
    private String smtpPort;

    //SMTPS服务器端口号
    private String smtpSslPort;

    /**
     * Encryption mode as a free-form string; the factory sets it to "ssl", and nothing here checks
     * the value.
     */
    private String encrypt;

    /**
     * Builds a fresh Mail on each call with type MailType.COMMON, an SMTP host, "ssl" encryption,
     * plain port "25", SSL port "465", and sender and password values; changing any of them
     * changes every account built this way.
     */
    public static Mail getCommonMail() {
        final Mail mail = new Mail();
        mail.setType(MailType.COMMON);
        mail.setSmtp("smtp.qq.com");
        mail.setEncrypt("ssl");
        // Ports are kept as strings, so callers must parse them before numeric use, and nothing
        // here checks that they are numbers.
        mail.setSmtpPort("25");
        mail.setSmtpSslPort("465");
        mail.setSender("sender@mail.example");
        mail.setPsd("YOUR_MAIL_PASSWORD");
        return mail;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public String getPsd() {
        return psd;
    }

    public String getSender() {
        return sender;
    }

    public String getSmtp() {
        return smtp;
    }

    public String getSmtpPort() {
        return smtpPort;
    }

    public String getSmtpSslPort() {
        return smtpSslPort;
    }

    public String getType() {
        return type;
    }

    public void setEncrypt(final String encrypt) {
        this.encrypt = encrypt;
    }

    public void setPsd(final String psd) {
        this.psd = psd;
    }

    public void setSender(final String sender) {
        this.sender = sender;
    }

    public void setSmtp(final String smtp) {
        this.smtp = smtp;
    }

    public void setSmtpPort(final String smtpPort) {
        this.smtpPort = smtpPort;
    }

    public void setSmtpSslPort(final String smtpSslPort) {
        this.smtpSslPort = smtpSslPort;
    }

    /**
     * Takes any string; the constants in MailType, such as COMMON, are the values this code itself
     * uses.
     */
    public void setType(final String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints "***" in place of psd, so logging a Mail never shows the password, while every
        // other field is printed as stored.
        return "Mail{" +
                "type='" + type + '\'' +
                ", sender='" + sender + '\'' +
                ", psd='" + "***" + '\'' +
                ", smtp='" + smtp + '\'' +
                ", smtpPort='" + smtpPort + '\'' +
                ", smtpSslPort='" + smtpSslPort + '\'' +
                ", encrypt='" + encrypt + '\'' +
                '}';
    }
}
