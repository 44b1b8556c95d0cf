package com.talrarex.whiteboard.menu.mail;

import com.talrarex.whiteboard.email.MailSendInfo;

/**
 * A mail account to check, under the names that the settings page uses: host, port, user name
 * and password are the server, port, sender address and password of MailSendInfo.
 */
public class MailConfig extends MailSendInfo {

    public void setHost(String host) {
        setMailServerHost(host);
    }

    public void setPort(int port) {
        setMailServerPost(port);
    }

    public void setUserName(String userName) {
        setFromAddress(userName);
    }

    public void setPassword(String password) {
        setPassWord(password);
    }
}
