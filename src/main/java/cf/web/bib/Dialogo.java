/*
 * Builds an AlertDialog and, when BibGeral.tamanhoFontePx gives a size above zero, applies that
 * size to its message and buttons. Callers add buttons through the public builder between the
 * constructor and show(). With a custom size the title is replaced by an empty zero-size view, so
 * the titulo argument is not shown. Failures are caught and reported through lProcessoOK instead
 * of being thrown.
 */
package cf.web.bib;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

public class Dialogo {

    private Context     context;
    public  AlertDialog dialog;
    public  AlertDialog.Builder builder;
    /**
     * Turns false on any exception in the constructor or in show. While it is false, show does not
     * build the dialog.
     */
    public  boolean     lProcessoOK = true;
    private float       nTamanhoFonte;

    public Dialogo(Context contexto, String descricao, String titulo) {

        try{

           this.context = contexto;

           builder = new AlertDialog.Builder(context);
           builder.setMessage(descricao);

           nTamanhoFonte = BibGeral.tamanhoFontePx(context);

           // With a custom font size the titulo text is dropped, and an empty zero-size TextView
           // takes the title's place.
           if(nTamanhoFonte > 0) {
              TextView txtTitulo = new TextView(context);
              txtTitulo.setText("");
              txtTitulo.setTextSize(0);
              builder.setCustomTitle(txtTitulo);
           }else{
              builder.setTitle(titulo);
           }

        } catch(Exception ex){
            lProcessoOK = false;
        }

    }

    public boolean show() {

        try {

            if (lProcessoOK) {

                dialog = builder.create();
                dialog.show();

                // The button and message views exist only after show, so resizing must come after
                // it.
                if(nTamanhoFonte > 0) {
                    Button botaoPositivo = (Button) dialog.findViewById(android.R.id.button1);
                    Button botaoNegativo = (Button) dialog.findViewById(android.R.id.button2);
                    Button botaoNeutro = (Button) dialog.findViewById(android.R.id.button3);
                    TextView txtMensagem = (TextView) dialog.findViewById(android.R.id.message);
                    // An exception while resizing marks the call as failed even though the dialog
                    // is already on screen.
                    botaoPositivo.setTextSize(nTamanhoFonte);
                    botaoNegativo.setTextSize(nTamanhoFonte);
                    botaoNeutro.setTextSize(nTamanhoFonte);
                    txtMensagem.setTextSize(nTamanhoFonte);
                }

            }

            // The builder is released after the first call, so a second call to show throws inside
            // the try and returns false.
            builder = null;

        } catch (Exception ex){
            lProcessoOK = false;
        }

        return lProcessoOK;

    }

}
