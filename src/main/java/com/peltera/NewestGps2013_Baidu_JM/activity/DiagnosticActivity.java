/*
 * Shows a fixed list of five diagnostic actions, each taken from a string resource, and opens a
 * matching screen when one is tapped. onCreate builds the adapter, init fills actionData and finds
 * the list view, and setListener wires the clicks. The adapter is attached only after that. The
 * adapter and the click handler both read the same actionData list by position, so the order of
 * entries there drives both what is shown and what opens.
 */
package com.peltera.NewestGps2013_Baidu_JM.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_JM.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiagnosticActivity extends Activity {
	private TextView tittleText;
	private ListView actionListView;
	private DiagnosticListAdapter diagnosticListAdapter;
	private List<String> actionData;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		context = this;
		// The adapter reads actionData only when the list asks for rows, so creating it before
		// init fills the list is fine; it is attached once init and setListener have run.
		diagnosticListAdapter = new DiagnosticListAdapter();
		init();
		setListener();
		actionListView.setAdapter(diagnosticListAdapter);
	}

	private void init() {
		tittleText = (TextView) findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_diagnostic);
		tittleText.setVisibility(View.VISIBLE);

		actionListView = (ListView) findViewById(R.id.more_ListView);
		// Insertion order fixes the positions: position 0 is the fault entry and position 4 the
		// journey entry, and the click handler looks up the tapped text by that same position.
		actionData = new ArrayList<String>();

		actionData.add(getResources().getString(R.string.app_fault));
		actionData.add(getResources()
				.getString(R.string.app_vehicle_condition));
		actionData.add(getResources().getString(R.string.app_fuel_consumption));
		actionData.add(getResources().getString(R.string.app_mileage));
		actionData.add(getResources().getString(R.string.app_journey));
		
	}

	private void setListener() {
		actionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int postion,
					long id) {
				// Dispatch goes by display text, not by position. For example, tapping position 2
				// yields the fuel consumption string, which matches the third check and opens
				// OilTabhostActivity. The checks are separate ifs, so the last match sets the
				// target class.
				String action = (String) actionData.get(postion);
				
				Intent intent = new Intent();
				
				if (action.equals(context.getResources().getString(R.string.app_fault))) {
					intent.setClass(context, FaultListActivity.class);
				}
		
				if (action.equals(context.getResources().getString(R.string.app_vehicle_condition))) {
					intent.setClass(context, VehicleConditionAnalysisActivity.class);
				}
				
				if (action.equals(context.getResources().getString(R.string.app_fuel_consumption))) {
					intent.setClass(context, OilTabhostActivity.class);
				}
				
				if (action.equals(context.getResources().getString(R.string.app_mileage))) {
					intent.setClass(context, DistanceActivity.class);
				}
				
				if (action.equals(context.getResources().getString(R.string.app_journey))) {
					intent.setClass(context, DrivingActivity.class);
				}
				
				startActivity(intent);
			}
		});
	}
	private class DiagnosticListAdapter extends BaseAdapter {

		private String itemStr;
		/**
		 * Each inflated row is kept per position and returned as is on later calls, so convertView
		 * is ignored and a row's text is set only when it is first built.
		 */
		private Map<Integer, View> moreViews = new HashMap<Integer, View>();
		@Override
		public int getCount() {
			return actionData.size();
		}

		@Override
		public Object getItem(int position) {
			return actionData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = (View) moreViews.get(position);
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.devicelistitemview, null);
				TextView devicelistItemNameTxt = (TextView) view.findViewById(R.id.nameTxt);
				// Only the trimmed copy is displayed; the entry in actionData keeps its exact
				// resource text, which the click handler compares against.
				itemStr = (String) actionData.get(position);
				itemStr =  itemStr.trim();
				devicelistItemNameTxt.setText(itemStr);
			}
			return view;
		}
	}
}
