/*
 * Shows the heavy-duty product catalogue as a two-level list whose groups stay open, and opens the
 * detail screen for a tapped product. onCreate builds four group titles and four index-aligned
 * lists of product keys, then hands them to the inner adapter. It gives the adapter an inflater
 * and adds an ExpandableListView built in code to the columnslayout container. The adapter draws
 * titles as CheckedTextViews and children as images from a table shaped like the key lists. A tap
 * on a child starts ProductoDetalle with the type "Pesado" and the key of that row, read from the
 * childItem field that the activity and adapter share.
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

public class ProductosPesado extends AppCompatActivity {

    /**
     * groupItem and childItems are index-aligned: childItems.get(g) holds the product keys under
     * groupItem.get(g).
     */
    class NewAdapter extends BaseExpandableListAdapter{

        /**
         * The lists are kept by reference and must be the same length, because getGroupCount
         * counts grList while getChildrenCount and getChildView index chList by group.
         */
        NewAdapter(ArrayList<String> grList, ArrayList<ArrayList<String>> chList){
            groupItem = grList;
            childItems = chList;
        }

        ProductosPesado activity;
        LayoutInflater minflater;
        ArrayList<String> tempChild;
        final ArrayList<String> groupItem;
        final ArrayList<ArrayList<String>> childItems;

        /**
         * Required before the adapter is attached, because both row methods inflate with
         * minflater. onCreate calls it ahead of setAdapter.
         */
        void setInflater(LayoutInflater mInflater, ProductosPesado act){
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
            // A row is inflated only when no recycled view arrives. A recycled row's image and
            // listener are overwritten below.
            if(view == null ){
                view = minflater.inflate(R.layout.product_child_row, viewGroup, false);
            }
            final ImageView imageView = view.findViewById(R.id.imageView1);
            view.setClickable(false);
            // Each row of this table must hold one drawable per key in the matching childItems
            // list, or the lookup below throws ArrayIndexOutOfBoundsException. The trailing comma
            // adds no fifth row. Example: group 0, child 3 shows filtro_agua_pesado, and its key
            // is "Filtros_Agua".
            final int[][] imgs = {
                    {R.drawable.filtro_acite_pesado, R.drawable.filtro_aire_pesado, R.drawable.filtro_disel_pesado, R.drawable.filtro_agua_pesado},
                    {R.drawable.btn_aceites_para_motor, R.drawable.hidraulicos, R.drawable.aceite_transmision2_pesado, R.drawable.lub_grasas, R.drawable.anticongelantepesado},
                    {R.drawable.acumuladores_pesado},
                    {R.drawable.complementos},
            };
            imageView.setImageResource(imgs[groupPosition][childPosition]);
            // A new listener is set on each bind, so a recycled row opens the product it now
            // displays. The positions are final so that the anonymous class can capture them.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent detailIntent = new Intent(ProductosPesado.this.getBaseContext(), ProductoDetalle.class);
                    detailIntent.putExtra("Type", "Pesado");
                    // childItem is the same list as childItems, so the key sent is that of the
                    // tapped row. Group 1, child 1 gives "Hidraulicos".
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
            // The count is taken from the titles. childItems and imgs must have at least this many
            // rows.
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
            // Works only if the root of product_group_row is a CheckedTextView. setChecked(b)
            // mirrors whether the group is expanded.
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
     * Assigned in onCreate before the adapter is created. The child click handlers read it through
     * the enclosing activity instance.
     */
    private ArrayList<ArrayList<String>> childItem;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productos_pesado);

        ActionBar ab = ProductosPesado.this.getSupportActionBar();
        // Throws NullPointerException when the theme provides no action bar, before the unchecked
        // getSupportActionBar call that follows.
        Objects.requireNonNull(ab).setTitle("Pesado");

        Drawable d = ResourcesCompat.getDrawable(this.getResources(),R.drawable.backnavbar, null);
        getSupportActionBar().setBackgroundDrawable(d);

        final LinearLayout layout = findViewById(R.id.columnslayout);
        ArrayList<String> grList = new ArrayList<>();
        childItem = new ArrayList<>();
        // Title order sets the group index: index g pairs with childItem.get(g), imgs[g] and one
        // expandGroup call below.
        grList.add("Filtros Gonher");
        grList.add("Lubricantes");
        grList.add("Acumuladores");
        grList.add("Complementos");

        // The filter group here has four keys, so imgs[0] in the adapter must also have four
        // drawables.
        ArrayList<String> child = new ArrayList<>();
        child.add("Filtros_Aceite");
        child.add("Filtros_Aire");
        child.add("Filtros_Diesel");
        child.add("Filtros_Agua");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("Aceite_Motor");
        child.add("Hidraulicos");
        child.add("Aceites_transmision");
        child.add("Grasas");
        child.add("Anticongelantes");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("Acumuladores");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("Complementos");
        childItem.add(child);

        NewAdapter adapter = new NewAdapter(grList,childItem);
        LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter.setInflater(infalInflater, this);
        ExpandableListView elv = new ExpandableListView(this.getBaseContext());
        elv.setBackgroundColor(Color.parseColor("#a0a0a0"));

        elv.setAdapter(adapter);
        // Opens all four groups by index. These calls must cover 0 through getGroupCount() - 1 and
        // need updating whenever a group is added or removed.
        elv.expandGroup(0);
        elv.expandGroup(1);
        elv.expandGroup(2);
        elv.expandGroup(3);
        // Null hides the expand/collapse indicator, since group clicks are consumed and the groups
        // never close.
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
