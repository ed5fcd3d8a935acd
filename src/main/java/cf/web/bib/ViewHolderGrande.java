/*
 * Same single TextView field, nome, as ViewHolder, but declared as a separate type.
 */
package cf.web.bib;

import android.widget.TextView;

class ViewHolderGrande {
    TextView nome;
}
