/*
 * Displays the text of a push notification passed in the "pushContent" extra, with its HTML turned
 * into plain text, and closes on the back button.
 */
package elrebex.com.sriguru.nineweekslifestylecode.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import elrebex.com.sriguru.nineweekslifestylecode.R;

public class GeneralPushViewActivity extends AppCompatActivity
{
	private ImageView backButton;
	private TextView contentTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_push_view);

		// A missing key falls back to an empty string, but getExtras needs the intent to carry a
		// bundle.
		String pushContent = getIntent().getExtras().getString("pushContent", "");
		// toString drops the spans that fromHtml builds, so links and styling appear as plain
		// text.
		String content = Html.fromHtml(pushContent).toString();
		Log.d("TAG", "content :" + content);

		backButton = (ImageView) findViewById(R.id.backBtn);
		contentTextView = (TextView) findViewById(R.id.pushTxt);

		contentTextView.setText(content);

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
