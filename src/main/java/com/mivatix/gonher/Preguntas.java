/*
 * Builds a five-group expandable list from the asset preguntas.json. onCreateView reads the text
 * through loadJSONFromAsset and walks the arrays filtros, lubricantes, acumuladores, balatas and
 * bujias, filling childItem with each entry's pregunta and respuestas with its respuesta at the
 * same group and child indices. The inner NewAdapter draws group titles from groupItem and child
 * rows from childItem. Tapping a child sends the pregunta and respuesta at that position to
 * PreguntaDetalle as intent extras. All groups start expanded, and group taps are consumed so they
 * stay open.
 */
package com.mivatix.gonher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Preguntas extends Fragment {

    /**
     * Group titles, matched to childItem and respuestas purely by index, so their order must
     * follow the order the JSON arrays are read.
     */
    private ArrayList<String> groupItem;
    /**
     * One list of pregunta strings per group; childItem.get(g).get(c) and respuestas.get(g).get(c)
     * describe the same JSON entry.
     */
    private ArrayList<ArrayList<String>> childItem;
    /**
     * Parallel to childItem: same outer and inner sizes, read by the child click handler to fetch
     * the text for the tapped row.
     */
    private ArrayList<ArrayList<String>> respuestas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.activity_preguntas, container, false);
        ExpandableListView elv;  //Creación de la lista Expandible principal
        LinearLayout linearlayout = view.findViewById(R.id.columnslayout); //Definimos linearlayout como el layout de la actividad
        String[] arraycategorias = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};

        groupItem = new ArrayList<String>(); //GroupItem recibe las categorías
        childItem = new ArrayList<ArrayList<String>>();
        respuestas = new ArrayList<ArrayList<String>>();

        // All five arrays are parsed in one try. A missing key, or an entry without a pregunta or
        // respuesta string, throws JSONException and ends the block. childItem and respuestas then
        // hold only the groups parsed before it, while groupItem below still receives all five
        // titles.
        try {
            JSONObject json = new JSONObject(loadJSONFromAsset());

            JSONArray arprod1 = json.getJSONArray("filtros");

            ArrayList<String> categoria1 = new ArrayList<String>();
            ArrayList<String> respuestacat1 = new ArrayList<String>();
            // Both strings of an entry are appended in the same iteration, so index i in
            // categoria1 and respuestacat1 always refers to JSON entry i.
            for (int i = 0; i < arprod1.length(); i++) {
                JSONObject jprod = arprod1.getJSONObject(i);
                String prod = jprod.getString("pregunta");
                String respuesta = jprod.getString("respuesta");
                categoria1.add(prod);
                respuestacat1.add(respuesta);
            }
            // This group lands at index 0 of respuestas and childItem, matching "Filtros", the
            // first title added to groupItem below; each later array takes the next index in the
            // same way.
            respuestas.add(respuestacat1);
            childItem.add(categoria1);

            JSONArray arprod2 = json.getJSONArray("lubricantes");

            ArrayList<String> categoria2 = new ArrayList<String>();
            ArrayList<String> respuestacat2 = new ArrayList<String>();
            for (int i = 0; i < arprod2.length(); i++) {
                JSONObject jprod = arprod2.getJSONObject(i);
                String prod = jprod.getString("pregunta");
                String respuesta = jprod.getString("respuesta");
                categoria2.add(prod);
                respuestacat2.add(respuesta);
            }
            respuestas.add(respuestacat2);
            childItem.add(categoria2);

            JSONArray arprod3 = json.getJSONArray("acumuladores");

            ArrayList<String> categoria3 = new ArrayList<String>();
            ArrayList<String> respuestacat3 = new ArrayList<String>();
            for (int i = 0; i < arprod3.length(); i++) {
                JSONObject jprod = arprod3.getJSONObject(i);
                String prod = jprod.getString("pregunta");
                String respuesta = jprod.getString("respuesta");
                categoria3.add(prod);
                respuestacat3.add(respuesta);
            }
            respuestas.add(respuestacat3);
            childItem.add(categoria3);

            JSONArray arprod4 = json.getJSONArray("balatas");

            ArrayList<String> categoria4 = new ArrayList<String>();
            ArrayList<String> respuestacat4 = new ArrayList<String>();
            for (int i = 0; i < arprod4.length(); i++) {
                JSONObject jprod = arprod4.getJSONObject(i);
                String prod = jprod.getString("pregunta");
                String respuesta = jprod.getString("respuesta");
                categoria4.add(prod);
                respuestacat4.add(respuesta);
            }
            respuestas.add(respuestacat4);
            childItem.add(categoria4);

            JSONArray arprod5 = json.getJSONArray("bujias");

            ArrayList<String> categoria5 = new ArrayList<String>();
            ArrayList<String> respuestacat5 = new ArrayList<String>();
            for (int i = 0; i < arprod5.length(); i++) {
                JSONObject jprod = arprod5.getJSONObject(i);
                String prod = jprod.getString("pregunta");
                String respuesta = jprod.getString("respuesta");
                categoria5.add(prod);
                respuestacat5.add(respuesta);
            }
            respuestas.add(respuestacat5);
            childItem.add(categoria5);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The titles are added in the same order the arrays were parsed (filtros, lubricantes,
        // acumuladores, balatas, bujias), because the adapter pairs them only by position.
        groupItem.add("Filtros");
        groupItem.add("Lubricantes");
        groupItem.add("Acumuladores");
        groupItem.add("Balatas");
        groupItem.add("Bujias");

        // The adapter keeps references to these lists, so it sees the same objects the click
        // handler reads from respuestas.
        NewAdapter mNewAdapter = new NewAdapter(groupItem, childItem);

        // setInflater has to run before the list is laid out, because getGroupView and
        // getChildView inflate rows through minflater. requireNonNull throws if the fragment is
        // not attached to an activity.
        mNewAdapter.setInflater((LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);

        // The list is created in code and appended to columnslayout at the end, rather than being
        // declared in activity_preguntas.
        elv = new ExpandableListView(getActivity()); //Crea la lista expandible

        // Lista Expandible
        elv.setBackgroundColor(Color.parseColor("#e3e3e3"));
        elv.setAdapter(mNewAdapter);
        // Group indices 0 to 4 assume the five groups built above; the adapter's group count comes
        // from groupItem.size().
        elv.expandGroup(0);
        elv.expandGroup(1);
        elv.expandGroup(2);
        elv.expandGroup(3);
        elv.expandGroup(4);
        elv.setGroupIndicator(null);
        // Returning true tells ExpandableListView that the click was handled, so its own
        // expand/collapse toggle never runs and the groups expanded above stay expanded.
        elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                return true; // This way the expander cannot be collapsed
            }
        });

        linearlayout.addView(elv);
        return view;
    }

    /**
     * Sizes a buffer with available(), fills it with a single read() and decodes the bytes as
     * UTF-8. On IOException it prints the trace and returns null instead of the text.
     */
    private String loadJSONFromAsset() { //Obtenemos el archivo JSON que contiene las preguntas frecuentes
        String json = null;
        try {

            // requireNonNull throws if the fragment has no activity when this runs; onCreateView
            // calls it while attached.
            InputStream is = Objects.requireNonNull(getActivity()).getAssets().open("preguntas.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * A non-static inner class, so the child click handler can reach the fragment's respuestas,
     * getActivity() and startActivity(). Its groupItem field points at the same list the fragment
     * passes in.
     */
    class NewAdapter extends BaseExpandableListAdapter { //Lista expandible principal
        final ArrayList<String> groupItem;
        final ArrayList<ArrayList<String>> childItems;
        LayoutInflater minflater;
        ArrayList<String> tempChild;
        Preguntas activity;

        NewAdapter(ArrayList<String> grList, ArrayList<ArrayList<String>> childItem) {
            groupItem = grList;
            this.childItems = childItem;
        }

        void setInflater(LayoutInflater mInflater, Preguntas act) {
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
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {


            tempChild = childItems.get(groupPosition);
            TextView text;

            // A row is inflated only when the list offers no recycled view. A recycled row keeps
            // its old text and listener until both are overwritten below.
            if (convertView == null) {

                convertView = minflater.inflate(R.layout.childrow, parent, false);

            }
            text = convertView.findViewById(R.id.textView1);
            convertView.setClickable(false);

            // childItem here is the same list passed to the constructor as childItems.
            text.setText(childItem.get(groupPosition).get(childPosition));

            // A new listener is attached on every bind, capturing this call's final groupPosition
            // and childPosition. A recycled row therefore opens the entry it currently shows, not
            // the one it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    System.out.println("Group: " + groupItem.get(groupPosition) + " item: " + childItem.get(groupPosition).get(childPosition));
                    String pregunta = childItem.get(groupPosition).get(childPosition);
                    // The answer comes from the same indices as the question, which relies on
                    // respuestas being parallel to childItem.
                    String respuesta= respuestas.get(groupPosition).get(childPosition);
                    Intent mainIntent = new Intent(getActivity().getBaseContext(), PreguntaDetalle.class);
                    mainIntent.putExtra("pregunta", pregunta);
                    mainIntent.putExtra("respuesta", respuesta);
                    startActivity(mainIntent);
                }
            });
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count comes from childItems while the group count comes from groupItem, so
            // both lists need a matching number of groups for every index to resolve.
            return childItems.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public int getGroupCount() {
            return groupItem.size();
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
        public long getGroupId(int groupPosition) {
            // The position serves as the id. hasStableIds returns false, so the list does not rely
            // on ids staying fixed across data changes.
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = minflater.inflate(R.layout.grouprow, parent, false);
            }

            // The cast assumes the root view of grouprow is a CheckedTextView. setChecked mirrors
            // the group's expanded state on that view.
            CheckedTextView tv = (CheckedTextView) convertView;
            tv.setText(groupItem.get(groupPosition));
            tv.setChecked(isExpanded);
            convertView.setClickable(false);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child rows be selectable.
            return true;
        }

    }
}
