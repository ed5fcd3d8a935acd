/*
 * Supplies rows for a Spinner from a list of strings, using the spinnerbasicolinha layout. A
 * recycled row is reused, and the holder kept in its tag skips the lookup of the text view. The
 * font size is read once, when the adapter is built, and is applied only when a row is first
 * inflated. The drop-down delegates to getView.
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
 * Combo adapter with plain rows; the font size chosen in MudarFonte applies when it is above 0.
 * The same row serves the closed combo and its drop-down.
 */
public class SpinnerAdapterBasico extends ArrayAdapter<String> {

    private LayoutInflater inflater;
    /**
     * Fixed at construction, so a size saved later in MudarFonte only reaches adapters created
     * afterwards.
     */
    private float          nTamanhoFonte;

    public SpinnerAdapterBasico(Context context, ArrayList<String> itens) {
        super(context, R.layout.spinnerbasicolinha, itens);
        inflater      = LayoutInflater.from(context);
        nTamanhoFonte = BibGeral.tamanhoFontePx(context);
    }

    @Override
    public View getView(int position, View viewLinha, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when none is recycled. A reused row already has its holder and
        // its font size, so only its text changes below.
        if (viewLinha == null) {
            viewLinha   = inflater.inflate(R.layout.spinnerbasicolinha, parent, false);
            holder      = new ViewHolder();
            holder.nome = (TextView) viewLinha.findViewById(R.id.spinnerBasico_lblNome);
            // A size of 0 means none was chosen, and the layout's own size stays.
            if (nTamanhoFonte > 0) {
                holder.nome.setTextSize(nTamanhoFonte);
            }
            viewLinha.setTag(holder);
        } else {
            // The recycled view is expected to come from this adapter. Its tag must be a
            // ViewHolder, or the cast fails.
            holder = (ViewHolder) viewLinha.getTag();
        }

        holder.nome.setText(getItem(position));
        return viewLinha;
    }

    @Override
    public View getDropDownView(int position, View viewLinha, ViewGroup parent) {
        return getView(position, viewLinha, parent);
    }

}
