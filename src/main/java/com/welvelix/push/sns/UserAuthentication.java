/*
 * Declares three XMPP login calls: with three strings, with two strings and a CallbackHandler, or
 * anonymously. Each returns a String or throws XMPPException.
 */
package com.welvelix.push.sns;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;

interface UserAuthentication {
  String authenticate(String paramString1, String paramString2, String paramString3) throws XMPPException;

  String authenticate(String paramString1, String paramString2, CallbackHandler paramCallbackHandler)
    throws XMPPException;

  String authenticateAnonymously() throws XMPPException;
}
