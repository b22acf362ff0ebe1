/*
 * Implements the SASL ANONYMOUS mechanism. Both credential-taking authenticate overloads ignore
 * their arguments and send an auth element named ANONYMOUS with a null second argument through the
 * owning SASLAuthentication. Any server challenge is ignored and answered with an empty Response.
 */
package com.welvelix.push.sns.sasl;

import com.welvelix.push.sns.SASLAuthentication;

import java.io.IOException;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;

public class SASLAnonymous extends SASLMechanism
{
	public SASLAnonymous(SASLAuthentication saslAuthentication)
	{
		super(saslAuthentication);
	}
	
	protected String getName()
	{
		return "ANONYMOUS";
	}
	
	public void authenticate(String username, String host, CallbackHandler cbh) throws IOException
	{
		authenticate();
	}
	
	public void authenticate(String username, String host, String password) throws IOException
	{
		authenticate();
	}
	
	protected void authenticate() throws IOException
	{
		getSASLAuthentication().send(new SASLMechanism.AuthMechanism(getName(), null));
	}
	
	public void challengeReceived(String challenge) throws IOException
	{
		getSASLAuthentication().send(new SASLMechanism.Response());
	}
}
