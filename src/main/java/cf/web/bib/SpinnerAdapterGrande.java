/*
 * Supplies rows for a Spinner from a list of strings, using the spinnergrandelinha layout.
 * Recycled rows are reused through a holder stored in the view's tag. No saved font size is read,
 * so the row layout alone sets the text size. The drop-down rows come from getView.
 */
package cf.web.bib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cf.web.client.R;

import java.util.ArrayList;

/**
 * Combo adapter with large rows, for screens where no font size was chosen.
 */
public class SpinnerAdapterGrande extends ArrayAdapter<String> {

    private LayoutInflater inflater;

    public SpinnerAdapterGrande(Context context, ArrayList<String> itens) {
        super(context, R.layout.spinnergrandelinha, itens);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View viewLinha, ViewGroup parent) {
        ViewHolderGrande holder;

        // A row is inflated only when the spinner hands in no recycled view. The holder kept in
        // the tag saves the findViewById on later reuse.
        if (viewLinha == null) {
            viewLinha   = inflater.inflate(R.layout.spinnergrandelinha, parent, false);
            holder      = new ViewHolderGrande();
            holder.nome = (TextView) viewLinha.findViewById(R.id.spinnerGrande_lblNome);
            viewLinha.setTag(holder);
        } else {
            holder = (ViewHolderGrande) viewLinha.getTag();
        }

        // The item string is shown as given, for example "(12) SETOR (A)".
        holder.nome.setText(getItem(position));
        return viewLinha;
    }

    @Override
    public View getDropDownView(int position, View viewLinha, ViewGroup parent) {
        return getView(position, viewLinha, parent);
    }

}
