/*
 * Shows the catalogue of other applications as a two-level list whose groups stay open, and opens
 * the detail screen for a tapped product. onCreate builds two group titles and two index-aligned
 * lists of product keys, then passes them to the inner adapter. It gives the adapter an inflater
 * and adds an ExpandableListView built in code to the columnslayout container. The adapter draws
 * each title as a CheckedTextView and each child as an image taken from a table shaped like the
 * key lists. Tapping a child starts ProductoDetalle with the type "Otros" and the row's key, read
 * from the childItem field that the activity and adapter share.
 */
package com.mivatix.gonher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.Objects;

public class ProductosOtros extends AppCompatActivity {

    /**
     * groupItem holds the group titles and childItems holds one list of product keys per group,
     * index-aligned with groupItem.
     */
    class NewAdapter extends BaseExpandableListAdapter{

        /**
         * Both lists are stored by reference and must be the same length: getGroupCount counts
         * grList, while other methods index chList by group.
         */
        NewAdapter(ArrayList<String> grList, ArrayList<ArrayList<String>> chList){
            groupItem = grList;
            childItems = chList;
        }

        ProductosOtros activity;
        LayoutInflater minflater;
        ArrayList<String> tempChild;
        final ArrayList<String> groupItem;
        final ArrayList<ArrayList<String>> childItems;

        /**
         * Must be called before the adapter is attached, because both row methods inflate with
         * minflater. onCreate does this before setAdapter.
         */
        void setInflater(LayoutInflater mInflater, ProductosOtros act){
            this.minflater = mInflater;
            activity = act;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
            tempChild = childItems.get(groupPosition);
            // Inflation happens only when no recycled row is passed in. A recycled row's image and
            // listener are replaced below.
            if(view == null ){
                view = minflater.inflate(R.layout.product_child_row, viewGroup, false);
            }
            final ImageView imageView = view.findViewById(R.id.imageView1);
            view.setClickable(false);
            // Indexed like childItems, so each row needs one drawable per key in its group, or the
            // lookup below throws ArrayIndexOutOfBoundsException. Example: group 1, child 0 shows
            // acumuladores_motocicletas, and its key is "Acumuladores_moto".
            final int[][] imgs = {
                    {R.drawable.aceite_motos4,R.drawable.aceite_motos2, R.drawable.aceite_fueradeborda},
                    {R.drawable.acumuladores_motocicletas, R.drawable.acumuladores_maritimos}
            };
            imageView.setImageResource(imgs[groupPosition][childPosition]);
            // The listener is replaced on every bind, so a recycled row opens the product it now
            // shows. The final positions are captured by the anonymous class.
            view.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    Intent detailIntent = new Intent(ProductosOtros.this.getBaseContext(), ProductoDetalle.class);
                    detailIntent.putExtra("Type", "Otros");
                    // childItem and childItems are the same list object, so this passes the key
                    // shown in this row. "Type" tells the detail screen which catalogue the key
                    // belongs to.
                    detailIntent.putExtra("Product",childItem.get(groupPosition).get(childPosition));
                    startActivity(detailIntent);
                }
            });
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childItems.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            // The count comes from the titles only. childItems and imgs must have at least this
            // many rows.
            return groupItem.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
            super.onGroupExpanded(groupPosition);
        }

        @Override
        public View getGroupView(int groupPosition, boolean b, View view, ViewGroup viewGroup) {
            if(view == null ){
                view = minflater.inflate(R.layout.product_group_row, viewGroup, false);
            }
            // The root of product_group_row must be a CheckedTextView for this cast. The checked
            // state follows the expanded flag.
            CheckedTextView textView = (CheckedTextView) view;
            textView.setText(groupItem.get(groupPosition));
            textView.setChecked(b);
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Set in onCreate before the adapter exists. The child click handlers read it through the
     * enclosing activity instance.
     */
    private ArrayList<ArrayList<String>> childItem;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productos_otros);

        ActionBar ab = ProductosOtros.this.getSupportActionBar();
        // Throws NullPointerException when the theme has no action bar, before the unchecked call
        // below.
        Objects.requireNonNull(ab).setTitle("Otras Aplicaciones");

        Drawable d = ResourcesCompat.getDrawable(this.getResources(),R.drawable.backnavbar, null);
        getSupportActionBar().setBackgroundDrawable(d);

        final LinearLayout layout = findViewById(R.id.columnslayout);
        ArrayList<String> grList = new ArrayList<>();
        childItem = new ArrayList<>();
        // Title order fixes the group index: index g pairs with childItem.get(g), imgs[g] and the
        // expandGroup calls.
        grList.add("Lubricantes");
        grList.add("Acumuladores");

        // Each group receives a new list, so the groups do not share keys.
        ArrayList<String> child = new ArrayList<>();
        child.add("Aceite_motocicleta_4tiempos");
        child.add("Aceite_motocicleta_2tiempos");
        child.add("Aceite_motores_fueradeborda");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("Acumuladores_moto");
        child.add("Acumuladores_maritimo");
        childItem.add(child);

        NewAdapter adapter = new NewAdapter(grList,childItem);
        LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter.setInflater(infalInflater, this);
        ExpandableListView elv = new ExpandableListView(this.getBaseContext());
        elv.setBackgroundColor(Color.parseColor("#a0a0a0"));

        elv.setAdapter(adapter);
        // Both groups are opened by index. These calls must match getGroupCount(), so adding a
        // group needs another call here.
        elv.expandGroup(0);
        elv.expandGroup(1);
        // Null hides the expand/collapse indicator, since group clicks are consumed and the groups
        // stay open.
        elv.setGroupIndicator(null);

        // Consume group clicks so the groups stay expanded
        elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        layout.addView(elv);
    }
}
