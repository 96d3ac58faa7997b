/*
 * Loads one user's profile on a background thread for DetailFragment. pre shows the refresh
 * spinner. loadUser sends a GET and waits on a latch, then reads the user and the status code.
 * showUser stops the spinner and either hands the result to owner.bindUser or, on null, passes the
 * saved status code to DialogUtils.handleErrorCode. The generic network message is shown only when
 * that call returns true. cancel aborts any in-flight request before the base cancel runs.
 */
package com.eldano.sportsman.ui.detail;

import com.cocosw.query.CocoTask;
import com.eldano.sportsman.R;
import com.eldano.sportsman.network.ApiConnector;
import com.eldano.sportsman.network.FetchTask;
import com.eldano.sportsman.network.HttpMethod;
import com.eldano.sportsman.network.user.GetUser;
import com.eldano.sportsman.network.user.GetUserBack;
import com.eldano.sportsman.util.DialogHelper.DialogUtils;
import com.eldano.sportsman.util.Logger;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

class UserLoadTask extends CocoTask
{
	private FetchTask request;
	private String userId;
	/**
	 * Written by loadUser on the background thread and read by showUser only when the result is
	 * null. It stays 0 if the wait was interrupted before the code was read.
	 */
	private int statusCode;
	
	final DetailFragment owner;
	
    public Object backgroundWork()
    {
    	return loadUser();
    }
    
    public void callback(Object obj)
    {
		showUser((GetUserBack)obj);
    }
    
	UserLoadTask(DetailFragment onwer, String id)
	{
		this.owner = onwer;
		userId = id;
	}
	
	@Override
	public void cancel()
	{
		if (request != null)
		{
			request.abort();
			request = null;
		}
		super.cancel();
	}

	public void showUser(GetUserBack resp)
	{
		super.callback(resp);
		// The check runs before any view is touched, so a result that arrives after the screen has
		// gone is dropped.
		if (owner.isDetached() || owner.getActivity() == null)
		{
			return;
		}
		owner.refreshLayout.setRefreshing(false);
		try
		{
			if (resp != null)
			{
				owner.bindUser(resp);
			}
			else
			{
				// The boolean from handleErrorCode decides whether the generic network message
				// also appears.
				if (DialogUtils.handleErrorCode(owner.context, statusCode))
					DialogUtils.showMessage(owner.context,
							R.string.net_disabled);
			}
		}
		catch (Exception e)
		{
			// A failure while binding is printed, and the spinner has already been stopped above.
			e.printStackTrace();
		}
	}
	
	public void pre()
	{
		if (!owner.refreshLayout.isRefreshing())
			owner.refreshLayout.setRefreshing(true);
	}

	/*
	 * 从远程加载数据
	 */
	public GetUserBack loadUser()
	{
		GetUserBack page = null;
		try
		{
			CountDownLatch signal = new CountDownLatch(1);
			ApiConnector connector = new ApiConnector();
			GetUser getUser = new GetUser("https://api.example:443/v1", signal, userId);
			connector.setHeaders(getUser.buildHeaders());
			// buildUrl gets null because this request takes no query parameters, unlike the paged
			// list tasks.
			request = connector.newFetchTask(getUser.buildUrl(null), null, HttpMethod.HttpGet,
					getUser.getResponse());
			signal.await();

			page = getUser.fetchUser();
			// The status code is read after fetchUser, so it is available to showUser even when
			// the user is null.
			statusCode = getUser.getResponse().getStatusCode();
		}
		catch (InterruptedException ex)
		{
			// An interrupt is reported and page stays null, which sends showUser down its failure
			// branch.
			Logger.reportError(ex);
		}
		return page;
	}
}
