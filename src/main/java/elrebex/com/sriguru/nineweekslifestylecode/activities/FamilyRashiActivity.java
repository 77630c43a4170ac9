/*
 * Shows the user's family members fetched from the server, and reloads the list when a local
 * broadcast reports that a member was added. onCreate binds the views, installs an empty adapter,
 * registers the receiver and starts the first fetch. familyList posts the stored user id, parses
 * the JSON reply into FamilyRashi objects and puts a new adapter on the list. The receiver is
 * registered in onCreate and unregistered in onDestroy. Network failures show as toasts, and a
 * nonzero status shows the empty-list text.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import elrebex.com.sriguru.nineweekslifestylecode.R;
import elrebex.com.sriguru.nineweekslifestylecode.SriGuru.Settings;
import elrebex.com.sriguru.nineweekslifestylecode.adapter.FamilyRashiAdapter;
import elrebex.com.sriguru.nineweekslifestylecode.domain.FamilyRashi;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ApplicationLaunch;
import elrebex.com.sriguru.nineweekslifestylecode.utility.NetworkAvailableCheck;
import elrebex.com.sriguru.nineweekslifestylecode.utility.ShowError;
import elrebex.com.sriguru.nineweekslifestylecode.utility.UserPreference;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyRashiActivity extends AppCompatActivity
{
	private ImageView backButton;
	private ListView mListView;
	private TextView emptyListText;
	private FloatingActionButton addButton;
	private ProgressBar progressBar;

	/**
	 * Created once by listenToNotificaitonToChangeView and unregistered in onDestroy, which
	 * expects it to be set.
	 */
	private BroadcastReceiver mMeassageReceiver;

	/**
	 * Each fetch replaces this with a new list, so the adapter made in onCreate keeps the first
	 * empty list until a response installs a new adapter.
	 */
	private ArrayList<FamilyRashi> mFamilyRashis;
	private FamilyRashiAdapter mFamilyRashiAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_rashi);

		backButton = (ImageView) findViewById(R.id.backBtn);
		mListView = (ListView) findViewById(R.id.listView);
		emptyListText = (TextView) findViewById(R.id.emptyListTxt);
		addButton = (FloatingActionButton) findViewById(R.id.addBtn);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		mFamilyRashis = new ArrayList<>();
		mFamilyRashiAdapter = new FamilyRashiAdapter(this, mFamilyRashis);
		mListView.setAdapter(mFamilyRashiAdapter);

		// The receiver is registered before the first fetch, so a member-added broadcast that
		// arrives during the initial load also starts a reload.
		listenToNotificaitonToChangeView();
		familyList();

		addButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(FamilyRashiActivity.this, AddFamilyMemberActivity.class);
				startActivity(intent);
			}
		});
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Uses the application context, as registration does, so the same LocalBroadcastManager
		// instance releases the receiver.
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mMeassageReceiver);
		super.onDestroy();
	}

	protected void listenToNotificaitonToChangeView()
	{
		// The null check stops repeated calls from registering a second receiver.
		if (mMeassageReceiver == null)
		{
			// Create a new BroadcastReceiver to use for refreshing the view
			// after this Intent is broadcast.
			mMeassageReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					Log.d("TAG", "received**");
					// Broadcasts are expected to carry a "type" extra, and only the value "1"
					// reloads the list; any other value does nothing.
					switch (intent.getExtras().getString("type"))
					{
						case "1":
							familyList();
							break;
					}
				}
			};

			// Register the receiver for member-added broadcasts.
			LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mMeassageReceiver, new IntentFilter("MEMBER_ADDED_SUCCESSFULLY"));
		}
	}

	private void familyList()
	{
		String URL = Settings.SERVER_URL + "cosmicconnect/" + Settings.VIEW_FAMILY_MEMBERS_RASHI_EXTENSION_URL;

		Log.d("FAMILY", "url : " + URL);
		// A fresh list per call keeps a reload from appending members to those already shown.
		mFamilyRashis = new ArrayList<>();
		try
		{
			// When offline, only a toast is shown and no request is queued.
			if (!NetworkAvailableCheck.isNetworkAvailable(getApplicationContext()))
			{
				Log.d("NETWORK", "offline");
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_connect_to_network), Toast.LENGTH_SHORT).show();
			}
			else
			{
				StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>()
				{
					@Override
					public void onResponse(String result)
					{
						// The bar is hidden as soon as any reply arrives, before parsing, so a
						// reply that can't be parsed still clears it.
						progressBar.setVisibility(View.GONE);

						try
						{
							JSONObject response = new JSONObject(result);
							Log.d("FAMILY", "Response : " + response);
							// A reply without a "status" key leaves the current list and adapter
							// as they are.
							if (response.has("status"))
							{
								int status = response.getInt("status");
								// Status 0 means "message" holds the array of members; any other
								// status treats "message" as a text that is only logged.
								if (status == 0)
								{
									emptyListText.setVisibility(View.GONE);

									JSONArray jsonArray = response.getJSONArray("message");
									for (int i = 0; i < jsonArray.length(); i++)
									{
										// Each element is re-parsed from its string form; a
										// missing key makes getString throw, which skips the
										// adapter update below and goes to the catch.
										JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
										FamilyRashi familyRashi = new FamilyRashi();
										familyRashi.memberId = jsonObject.getString("sgu_fid");
										familyRashi.subscriberId = jsonObject.getString("sgu_subscriberid");
										familyRashi.memberName = jsonObject.getString("sgu_fullname");
										familyRashi.memberDOB = jsonObject.getString("sgu_dob");
										familyRashi.memberRasiId = jsonObject.getString("rasiid");
										familyRashi.memberNakshatra = jsonObject.getString("nakshatra");
										mFamilyRashis.add(familyRashi);
									}

								}
								else
								{
									String msg = "";
									if (response.has("message"))
									{
										msg = response.getString("message");
									}
									Log.d("FAMILY", "response error : " + msg);
									emptyListText.setVisibility(View.VISIBLE);
									emptyListText.setText(getResources().getString(R.string.no_family_members_added_yet));
								}
								// Runs for both statuses, so a nonzero status replaces earlier
								// rows with an empty list.
								mFamilyRashiAdapter = new FamilyRashiAdapter(FamilyRashiActivity.this, mFamilyRashis);
								mListView.setAdapter(mFamilyRashiAdapter);
							}
						}
						catch (Exception ex)
						{
							String msg = "error 1223: " + ex.getMessage();
							Log.e("ERROR", msg);
						}

					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError volleyError)
					{
						try
						{
							progressBar.setVisibility(View.GONE);
							Log.d("FAMILY", "volley error : " + volleyError.toString());
							Toast.makeText(getApplicationContext(), volleyError.toString(), Toast.LENGTH_LONG).show();
						}
						catch (Exception ex)
						{
							Log.e("ERROR", "error1222 : " + ex.getMessage());
						}
					}
				})
				{
					@Override
					protected Map<String, String> getParams() throws AuthFailureError
					{
						// Read when Volley builds the POST body, not when the request object is
						// created.
						String user_id = UserPreference.getInstance().getUserId(FamilyRashiActivity.this);

						Map<String, String> params = new Hashtable<String, String>();

						params.put("user_id", user_id);

						Log.d("FAMILY", "---------------------Post parameter--------------------");
						Log.d("FAMILY", "       " + params);

						return params;
					}
				};
				// A 30 000 ms timeout with 0 retries means a slow server gives one error callback
				// after about 30 seconds, with no repeated posts.
				int socketTimeout = 30000;
				RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
						0,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
				stringRequest.setRetryPolicy(policy);

				// Volley delivers both callbacks on the main thread, which lets them touch the
				// views directly.
				ApplicationLaunch.getInstance().addToRequestQueue(stringRequest);
			}
		}
		catch (Exception ex)
		{
			Log.e("ERROR", "error 1221 : " + ex.getMessage());
			// Only failures while building or queueing the request reach this handler, because the
			// callbacks catch their own exceptions.
			ShowError showError = new ShowError(FamilyRashiActivity.this);
			showError.displayError("ERROR", ex.getMessage());
		}
	}
}
