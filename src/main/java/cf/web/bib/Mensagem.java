/*
 * Shows a one-button dialog through Dialogo. erro and aviso only fix the title, which is hidden
 * whenever a custom font size is set.
 */
package cf.web.bib;

import android.content.Context;

public class Mensagem {

    public static void dialogo(Context context, String descricao, String titulo){

        Dialogo dialogo = new Dialogo(context, descricao, titulo);
        // A null listener means OK just closes the dialog.
        dialogo.builder.setNeutralButton("OK", null);
        dialogo.show();

    }

    public static void erro(Context context, String descricao){
        dialogo(context, descricao, "Erro");
    }

    public static void aviso(Context context, String descricao){
        dialogo(context, descricao, "Aviso");
    }

}
