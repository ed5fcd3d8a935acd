/*
 * Holds one TextView reference, nome, so a list row's label can be kept with the row instead of
 * being looked up again.
 */
package cf.web.bib;

import android.widget.TextView;

class ViewHolder {
    TextView nome;
}
