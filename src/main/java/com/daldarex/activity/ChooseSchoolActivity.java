/*
 * Searches schools as the user types and saves the picked one as the logged-in user's school. Two
 * or more typed characters send a server query. Its reply is shown only if the text still matches.
 * Picking a row calls changeInfo for the "school" field with the school id. On success the page
 * returns the school's name to its caller.
 */
package com.daldarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.daldarex.R;
import com.daldarex.adapter.SchoolChooseAdapter;
import com.daldarex.bean.School;
import com.daldarex.inteface.ChangeListener;
import com.daldarex.inteface.GetSchoolListener;
import com.daldarex.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class ChooseSchoolActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private String uid;

	private ImageView ib_searchtext_delete;

	private EditText et_searchtext_search;

	private ListView lv_school;

	private List<School> schoolList = new ArrayList<School>();

	private SchoolChooseAdapter adapter;

	private ImageButton back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_school);
		uid = UserManager.getInstance(ChooseSchoolActivity.this)
				.getCurrentUserId();
		findView();
		init();
	}

	private void findView() {
		ib_searchtext_delete = (ImageView) findViewById(R.id.ib_searchtext_delete);
		et_searchtext_search = (EditText) findViewById(R.id.et_searchtext_search);
		lv_school = (ListView) findViewById(R.id.lv_school);
		back = (ImageButton) findViewById(R.id.btn_back);
	}

	private void init() {
		ib_searchtext_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_searchtext_search.setText("");

			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		et_searchtext_search.addTextChangedListener(new MyTextWatcher());
		lv_school.setOnItemClickListener(this);
	}

	private class MyTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// The clear icon is visible whenever there is any text.
			if (s.length() > 0) {
				ib_searchtext_delete.setVisibility(View.VISIBLE);
			} else {
				ib_searchtext_delete.setVisibility(View.GONE);
			}
			// Only two or more characters start a server search; one or zero clears the current
			// results.
			if (s.length() > 1) {
				final String query = s.toString();
				UserManager.getInstance(activity).getSchoolList(query,
						new GetSchoolListener() {

							@Override
							public void onSuccess(List<School> objects) {
								// A reply for text the user has since changed is dropped.
								if (!query.equals(et_searchtext_search.getText().toString()))
									return;
								// Each accepted reply gets a fresh adapter over the new list.
								schoolList = objects;
								adapter = new SchoolChooseAdapter(activity,
										schoolList);
								lv_school.setAdapter(adapter);
							}

							@Override
							public void onFailure(String info) {
							}
						});
			} else {
				// adapter is still null before any search reply, so notifyDataSetChanged would
				// throw then; the empty catch ignores that case.
				try {
					schoolList.clear();
					adapter.notifyDataSetChanged();
				} catch (Exception e) {

				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter of the latest accepted search, so the position matches
		// the rows on screen.
		final School school = (School) adapter.getItem(position);
		UserManager.getInstance(activity).changeInfo(uid,
				"school", school.getId(),
				new ChangeListener() {

					@Override
					public void onSuccess(String info) {
						ShowToast(info);
						Intent intent=new Intent();
						intent.putExtra("NEW_SCHOOL", school.getName());
						// On success the caller gets result code 4 with the chosen name under
						// "NEW_SCHOOL". On failure only a toast is shown and the page stays open.
						setResult(4, intent);
						animFinish();
					}

					@Override
					public void onFailure(String info) {
						ShowToast(info);
					}

				});
	}
}
