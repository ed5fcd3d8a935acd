/*
 * Activity that deletes and recreates every local database table after two confirmations: a
 * password built from the current hour and minute, then a yes/no dialog. The database is opened in
 * onCreate and closed in onStop. excluirTabelas runs the destroy, create and commit steps in one
 * transaction, moving to each step only while Banco reports success, and shows either a notice or
 * the collected error text.
 */
package cf.web.bib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cf.web.bd.Banco;
import cf.web.client.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExcluirBanco extends Activity {

    private TextView         lblTitulo, lblSenha;
    private EditText         txtSenha;
    private Button           btnExcluir;
    private Banco            bd;

    /**
     * Reset at the start of each excluirTabelas run and set false by addErro.
     */
    boolean                  processoOk;
    private String           mensagemErro;

    private Intent           resultIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.excluirbanco);

            lblTitulo        = (TextView) findViewById(R.id.excluirBanco_lblTitulo);
            lblSenha         = (TextView) findViewById(R.id.excluirBanco_lblSenha);
            btnExcluir       = (Button)   findViewById(R.id.excluirBanco_btnExcluir);
            txtSenha         = (EditText) findViewById(R.id.excluirBanco_txtSenha);

            // A size above zero from the preferences overrides the layout's text sizes.
            float nTamanhoFonte = BibGeral.tamanhoFontePx(this);
            if(nTamanhoFonte > 0) {
                lblTitulo.setTextSize(nTamanhoFonte);
                lblSenha.setTextSize(nTamanhoFonte);
                btnExcluir.setTextSize(nTamanhoFonte);
                txtSenha.setTextSize(nTamanhoFonte);
            }

            resultIntent = new Intent();

            // When the database fails to open, no click listener is attached, so the button does
            // nothing and only the error is shown.
            bd = new Banco(getApplicationContext());

            if(bd.isProcessoOk()){

                btnExcluir.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(final View v) {

                        // Senha de confirmacao: "CF" seguido da hora e minuto atuais
                        String senha = "CF" + new SimpleDateFormat("HHmm").format(new Date());

                        // The password is checked without regard to case and is computed at click
                        // time. At 14:05 the expected text is "CF1405", and "cf1405" is also
                        // accepted.
                        if(txtSenha.getText().toString().toUpperCase().equals(senha.toUpperCase())){

                            Dialogo dialogo = new Dialogo(v.getContext(), "Deseja realmente excluir o banco de dados ?", "Confirma ?");
                            // Answering no only clears the typed password.
                            dialogo.builder.setNegativeButton("NAO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    txtSenha.setText("");
                                }
                            });

                            dialogo.builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Answering yes runs the rebuild on the UI thread from the
                                    // dialog callback.
                                    excluirTabelas();
                                }
                            });
                            dialogo.show();

                        }else{
                            Mensagem.erro(v.getContext(), "Senha inválida.");
                            txtSenha.setText("");
                        }

                    }
                });

            }else{
                Mensagem.erro(this, bd.getMensagemErro());
            }

            // Focus goes to the password field even when the database failed to open.
            txtSenha.requestFocus();

        }catch(Exception e){
            // Any failure while loading the screen shows the error and closes the activity.
            Mensagem.erro(this, "Erro ao carregar tela de exclusão do banco de dados.\n " + e.getMessage());
            finish();
        }

    }


    @Override
    public void onStop(){

        try{

            // Exceptions are swallowed, which also covers bd still being null when onCreate failed
            // before opening it.
            bd.fechaBanco();

        } catch(Exception ex){
        }

        super.onStop();

    }

    /**
     * Messages are joined with a leading newline.
     */
    private void addErro(String mensagem){
        mensagemErro = mensagemErro + "\n" + mensagem;
        processoOk = false;
    }


    /**
     * Each step runs only while bd.isProcessoOk() is true, so commit happens only if both the
     * destroy and the create succeeded. transacaoEnd is reached whether or not the commit ran,
     * except when an exception skips it.
     */
    private boolean excluirTabelas(){

        processoOk   = true;
        mensagemErro = "";

        try{

            bd.transacaoStart();

            if(bd.isProcessoOk()){
                bd.destroiTabelasBanco();
            }

            if(bd.isProcessoOk()){
                bd.criarTabelasBanco();
            }

            if(bd.isProcessoOk()){
                bd.transacaoCommit();
            }

            if(bd.isProcessoOk()){
                Mensagem.aviso(this, "Exclusão do banco finalizada com sucesso !!");
            }else{
               addErro("Erro ao excluir banco de dados.\n" + bd.getMensagemErro());
            }

            bd.transacaoEnd();

        } catch(Exception ex){
            // Errors from the Banco steps and from exceptions end up in the same error dialog.
            processoOk = false;
            addErro("Erro ao excluir banco de dados.\n" + ex.getMessage());
        }

        // The message is shown once and then cleared, while processoOk stays false for the return
        // value.
        if(!processoOk){
            Mensagem.erro(this, mensagemErro);
            mensagemErro = "";
        }

        return processoOk;

    }

}
