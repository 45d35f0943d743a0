/*
 * Shows a grid of level thumbnails for the current grid size and opens GB for a tapped level when
 * that level is unlocked. Unlock state comes from the int preference "level{size}_{index}", where
 * 1 means unlocked. The click handler and getView read this same key, and GB and MainActivity
 * write it. The size is read again in onResume and the adapter set again, so returning from FS or
 * GB redraws the lock icons; a button opens FS to change the size.
 */
package com.elmera.birds.puzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class Levels extends Activity{

	GridView gv = null;
	GridViewAdapter adapter = null;
	int level = 1;
	int field_size = 4;
	SharedPreferences settings = null;

	/**
	 * Holds LEVEL_COUNT null entries; only its length is used, as the adapter's item count, since
	 * getView ignores the values.
	 */
	static final Integer cells[] = new Integer[MainActivity.LEVEL_COUNT];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.levels);

		settings = PreferenceManager.getDefaultSharedPreferences(this);

		gv = (GridView) findViewById(R.id.grid);

        adapter = new GridViewAdapter(this, cells);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The 0-based grid position is also the index used in the unlock keys and by GB.
                if (settings.getInt("level" + field_size + "_" + position, 0) == 1) {
                    Intent in = new Intent(Levels.this, GB.class);

                    // GB reads this extra as its level index.
                    in.putExtra("id", position);

                    startActivity(in);
                }
            }
        });

        Button sizeButton = (Button) findViewById(R.id.size);
        sizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Levels.this.startActivity(new Intent(Levels.this, FS.class));
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        field_size = settings.getInt("field_size", 4);

        // Setting the adapter again makes the grid rebuild its rows with the new field_size.
        gv.setAdapter(adapter);
    }

    public class GridViewAdapter extends ArrayAdapter<Integer> {
        private final Context context;

        /**
         * These fields hold the last row bound and are overwritten on each getView call.
         */
        TextView tv;
        ImageView imageView;
        View rowView;

        public GridViewAdapter(Context context, Integer[] values) {
            super(context, R.layout.item, values);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // inflate a new row
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.item, parent, false);

            } else {
                // reuse the recycled row
                rowView = convertView;
            }

            try {
                imageView = (ImageView) rowView.findViewById(R.id.image0);
                tv = (TextView) rowView.findViewById(R.id.level);

                tv.setText("" + (position + 1));

                // The thumbnail name is "image{position}s", so position 0 loads "image0s".
                int id = getResources().getIdentifier("image" + position+ "s", "drawable", getPackageName());
                imageView.setImageResource(id);

                // Both branches set the lock icon because rows are reused and may still carry the
                // previous row's visibility.
                if (settings.getInt("level" + field_size + "_" + position, 0) == 1) {
                    imageView = (ImageView) rowView.findViewById(R.id.lock);
                    imageView.setVisibility(ImageView.INVISIBLE);
                } else {
                    imageView = (ImageView) rowView.findViewById(R.id.lock);
                    imageView.setVisibility(ImageView.VISIBLE);
                }
            } catch (Exception e) {
                // Any failure while binding is only printed, and the row is still returned.
                e.printStackTrace();
            }

            return rowView;
        }
    }

}
