/*
 * Screen for the font size preference used across the app's screens. It labels three sample texts
 * with their current pixel sizes, fills the field with the stored value, and on save writes the
 * typed text to the preference key BibGeral.tamanhoFonteDesc before closing.
 */
package cf.web.bib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cf.web.client.R;

public class MudarFonte extends AppCompatActivity {

    private Button   btnGravar;
    private EditText txtTamanhoFonte;

    private TextView lblExemploGrande;
    private TextView lblExemploMedio;
    private TextView lblExemploPequeno;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.mudarfonte);

            btnGravar                = (Button)   findViewById(R.id.mudarFonte_btnGravar);
            txtTamanhoFonte          = (EditText) findViewById(R.id.mudarFonte_txtTamanhoFonte);

            lblExemploGrande         = (TextView) findViewById(R.id.mudarFonte_lblExemploGrande);
            lblExemploMedio          = (TextView) findViewById(R.id.mudarFonte_lblExemploMedio);
            lblExemploPequeno        = (TextView) findViewById(R.id.mudarFonte_lblExemploPequeno);

            // getTextSize returns pixels as a float, and removing ".0" trims whole numbers, so
            // 42.0 is shown as "42".
            lblExemploGrande.setText("Grande (" + String.valueOf(lblExemploGrande.getTextSize()).replace(".0", "") + " pixels)");
            lblExemploMedio.setText("Medio ("   + String.valueOf(lblExemploMedio.getTextSize()).replace(".0", "") + " pixels)");
            lblExemploPequeno.setText("Pequeno (" + String.valueOf(lblExemploPequeno.getTextSize()).replace(".0", "") + " pixels)");

            btnGravar.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(final View v) {

                    // An empty field saves an empty string. Otherwise the text is stored as typed,
                    // with no number check here.
                    if(txtTamanhoFonte.getText().toString().length() == 0){
                       BibGeral.prefsSalvar(v.getContext(), BibGeral.tamanhoFonteDesc, "");
                    }else{
                       BibGeral.prefsSalvar(v.getContext(), BibGeral.tamanhoFonteDesc, txtTamanhoFonte.getText().toString());
                    }

                    // Closes right after saving, so the new size applies to screens opened
                    // afterwards.
                    finish();

                }
            });

            // Starts with the currently stored value so that saving without edits keeps it.
            txtTamanhoFonte.setText(BibGeral.tamanhoFonteStr(this));
            txtTamanhoFonte.requestFocus();

        } catch(Exception ex){
            Mensagem.erro(this, "Erro ao carregar tela de configuração da fonte.\n " + ex.getMessage());
            finish();
        }

    }

}
