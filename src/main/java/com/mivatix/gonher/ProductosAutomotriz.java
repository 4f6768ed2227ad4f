/*
 * Shows the automotive product catalogue as a two-level list whose groups stay open, and opens the
 * detail screen for a tapped product. onCreate builds seven group titles and, index-aligned with
 * them, seven lists of product keys. It hands both lists to the inner adapter, gives the adapter
 * an inflater, and adds an ExpandableListView built in code to the columnslayout container. The
 * adapter draws each group title as a CheckedTextView and each child as an image picked from a
 * table shaped like the key lists. Tapping a child starts ProductoDetalle with the catalogue type
 * and the key of that row, read from the childItem field that the adapter shares with the
 * activity.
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

public class ProductosAutomotriz extends AppCompatActivity {

    /**
     * Adapter over two parallel lists. groupItem holds the group titles, and childItems holds one
     * list of product keys per group, in the same order.
     */
    class NewAdapter extends BaseExpandableListAdapter{

        /**
         * Both lists are kept by reference. grList and chList must be the same length, because
         * getGroupCount counts grList while getChildrenCount and getChildView index chList by
         * group.
         */
        NewAdapter(ArrayList<String> grList, ArrayList<ArrayList<String>> chList){
            groupItem = grList;
            childItems = chList;
        }

        ProductosAutomotriz activity;
        LayoutInflater minflater;
        ArrayList<String> tempChild;
        final ArrayList<String> groupItem;
        final ArrayList<ArrayList<String>> childItems;

        /**
         * Must run before the adapter is attached to a list. Both getGroupView and getChildView
         * inflate rows with minflater, and onCreate calls this before setAdapter.
         */
        void setInflater(LayoutInflater mInflater, ProductosAutomotriz act){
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
            // A row is inflated only when the list passes no recycled view. A recycled row still
            // holds its previous image and listener until both are replaced below.
            if(view == null ){
                view = minflater.inflate(R.layout.product_child_row, viewGroup, false);
            }
            final ImageView imageView = view.findViewById(R.id.imageView1);
            view.setClickable(false);
            // This table is indexed like childItems, so each row must have one drawable per key in
            // the matching list. A key with no image makes imgs[groupPosition][childPosition]
            // throw ArrayIndexOutOfBoundsException. Example: group 2, child 3 shows
            // lub_anticongelantes, and its key is "Anticongelantes".
            final int[][] imgs = {
                    {R.drawable.filtro_aceite, R.drawable.filtro_aire, R.drawable.filtro_gasolina},
                    {R.drawable.filtrogc_aceite, R.drawable.filtrogc_aire, R.drawable.filtrogc_gasolina},
                    {R.drawable.lub_aceites_motorok,R.drawable.lub_aceites_transmision, R.drawable.lub_grasas,R.drawable.lub_anticongelantes, R.drawable.lub_frenos},
                    {R.drawable.balatas},
                    {R.drawable.acumuladores},
                    {R.drawable.titulobujias},
                    {R.drawable.complementos}
            };
            imageView.setImageResource(imgs[groupPosition][childPosition]);
            // A fresh listener is set on every bind, so a recycled row opens the product it
            // currently shows. groupPosition and childPosition are final so that the anonymous
            // class can capture them.
            view.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    Intent detailIntent = new Intent(ProductosAutomotriz.this.getBaseContext(), ProductoDetalle.class);
                    detailIntent.putExtra("Type", "Automotriz");
                    // childItem is the same list object handed to the constructor as childItems, so
                    // this sends the key of the tapped row. Group 0, child 1 gives "Filtros_Aire".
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
            // The group count comes from the titles alone. childItems and imgs must have at least
            // this many rows.
            return groupItem.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            // The position serves as the id; since hasStableIds returns false, the list does not
            // rely on ids surviving data changes.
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
            // The cast requires the root of product_group_row to be a CheckedTextView.
            // setChecked(b) mirrors the expanded flag that the list passes in.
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
        setContentView(R.layout.activity_productos_automotriz);

        ActionBar ab = ProductosAutomotriz.this.getSupportActionBar();
        // requireNonNull throws NullPointerException when the theme supplies no action bar, which
        // happens before the unchecked getSupportActionBar call below.
        Objects.requireNonNull(ab).setTitle("Automotriz");

        Drawable d = ResourcesCompat.getDrawable(this.getResources(),R.drawable.backnavbar, null);
        getSupportActionBar().setBackgroundDrawable(d);

        // The list is added to this container only at the end of onCreate, after it has been
        // filled and expanded.
        final LinearLayout layout = findViewById(R.id.columnslayout);
        ArrayList<String> grList = new ArrayList<>();
        childItem = new ArrayList<>();

        // Order matters here: the group at index g pairs with childItem.get(g) and imgs[g] in the
        // adapter, and with the expandGroup calls below.
        grList.add("Filtros Gonher");
        grList.add("Filtros GC");
        grList.add("Lubricantes");
        grList.add("Balatas");
        grList.add("Acumuladores");
        grList.add("Bujías");
        grList.add("Complementos");

        // Each group gets its own new ArrayList. Reusing one list would put the same keys under
        // several groups.
        ArrayList<String> child = new ArrayList<>();
        child.add("Filtros_Aceite");
        child.add("Filtros_Aire");
        child.add("Filtros_Gasolina");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("FiltrosGC_Aceite");
        child.add("FiltrosGC_Aire");
        child.add("FiltrosGC_Gasolina");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("Aceite_Motor");
        child.add("Aceite_Transmision");
        child.add("Grasas");
        child.add("Anticongelantes");
        child.add("Liquido_Frenos");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("Balatas");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("Acumuladores");
        childItem.add(child);

        child = new ArrayList<>();
        child.add("Bujias");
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
        // Opens each of the seven groups by index. These calls must cover 0 through
        // getGroupCount() - 1, so adding or removing a group means changing them too.
        elv.expandGroup(0);
        elv.expandGroup(1);
        elv.expandGroup(2);
        elv.expandGroup(3);
        elv.expandGroup(4);
        elv.expandGroup(5);
        elv.expandGroup(6);
        // Null removes the expand/collapse indicator, which is not needed because group clicks are
        // consumed below.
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
