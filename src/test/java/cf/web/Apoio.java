package cf.web;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cf.web.bib.BibGeral;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What the tests share: the server's stand-in, waiting for the app's threads, its dialogs. */
public class Apoio {

    /** The stand-in, started from stubs/ on free loopback ports; its output is kept. */
    public static class StandIn implements AutoCloseable {
        public final int portaLinha;
        public final int portaSoap;
        private final Process processo;
        private final List<String> saida = Collections.synchronizedList(new ArrayList<String>());

        public StandIn() throws Exception {
            processo = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/servidor/Servidor.java", "0", "0").redirectErrorStream(true).start();
            BufferedReader in = new BufferedReader(new InputStreamReader(processo.getInputStream()));
            String linha = in.readLine();
            while (linha != null && !linha.startsWith("SERVIDOR PRONTO")) {
                saida.add(linha);
                linha = in.readLine();
            }
            if (linha == null) {
                throw new IllegalStateException("the stand-in did not start: " + saida);
            }
            portaLinha = Integer.parseInt(linha.replaceAll(".*linha=(\\d+).*", "$1"));
            portaSoap = Integer.parseInt(linha.replaceAll(".*soap=(\\d+).*", "$1"));
            Thread leitor = new Thread(() -> {
                try {
                    for (String l = in.readLine(); l != null; l = in.readLine()) {
                        saida.add(l);
                    }
                } catch (Exception fim) {
                }
            });
            leitor.setDaemon(true);
            leitor.start();
        }

        /** Points the app's IPCONEXAO setting at this machine's stand-in. */
        public void apontar(int porta) {
            BibGeral.prefsSalvar(RuntimeEnvironment.getApplication(), "IPCONEXAO", "127.0.0.1:" + porta);
        }

        /** Whether the stand-in logged a line holding that text (it may log a moment later). */
        public boolean registrou(String texto) throws InterruptedException {
            for (int n = 0; n < 100; n++) {
                synchronized (saida) {
                    for (String linha : saida) {
                        if (linha.contains(texto)) {
                            return true;
                        }
                    }
                }
                Thread.sleep(20);
            }
            return false;
        }

        @Override
        public void close() throws InterruptedException {
            processo.destroy();
            processo.waitFor();
        }
    }

    /** Deletes the phone's database, which lives in one file for the whole run. */
    public static void limparBanco() {
        RuntimeEnvironment.getApplication().deleteDatabase(BibGeral.pathPadrao(BibGeral.pathBanco) + "CFWebClientBD.db");
    }

    /**
     * Runs each AsyncTask of the app as it starts, so that its result is queued before the main
     * looper goes on and an idle looper means the screen has its answer.
     */
    public static void tarefasUmaDeCadaVez() {
        ShadowPausedAsyncTask.overrideExecutor(Apoio::executarAteOFim);
    }

    /** Runs an AsyncTask's work on its own thread, as the phone does, and waits for its end. */
    public static void executarAteOFim(Runnable tarefa) {
        Thread thread = new Thread(tarefa);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and its clock until nothing is left to do now. */
    public static void aguardarTarefas() throws InterruptedException {
        aguardar(() -> shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper and its clock, as the phone does, until the condition holds (the app's threads are real). */
    public static void aguardar(BooleanSupplier condicao) throws InterruptedException {
        long limite = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condicao.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                fail("timed out waiting; last dialog: " + mensagem());
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the label's text holds that part. */
    public static void aguardarTexto(TextView label, String parte) throws InterruptedException {
        aguardar(() -> label.getText().toString().contains(parte));
    }

    /** The last dialog shown, leaving out the progress dialogs of the app's threads; or null. */
    private static AlertDialog ultimoDialogo() {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int n = dialogos.size() - 1; n >= 0; n--) {
            if (dialogos.get(n) instanceof AlertDialog && !(dialogos.get(n) instanceof ProgressDialog)) {
                return (AlertDialog) dialogos.get(n);
            }
        }
        return null;
    }

    /** The message of that dialog. */
    public static String mensagem() {
        AlertDialog dialogo = ultimoDialogo();
        return dialogo == null ? null : String.valueOf(shadowOf(dialogo).getMessage());
    }

    /** Clicks that button (AlertDialog.BUTTON_POSITIVE, ...) of that dialog. */
    public static void responder(int botao) {
        ultimoDialogo().getButton(botao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that the activity started last, as the phone would. */
    public static <T extends Activity> ActivityController<T> abrirProxima(Activity origem, Class<T> tela) {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(tela.getName())) {
            fail("expected " + tela.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(tela, intent).setup();
    }

    /** Hands the finished screen's result back to the one that started it. */
    public static void devolverResultado(Activity origem, Activity tela) {
        shadowOf(origem).receiveResult(tela.getIntent(), shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
    }

    /** Taps the row of the list (or combo) at that position. */
    public static void tocarLinha(ListView lista, int posicao) {
        lista.getAdapter().getView(posicao, null, lista).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of that label of a row or screen. */
    public static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    public static String texto(Activity tela, int id) {
        return texto(tela.getWindow().getDecorView(), id);
    }

    /** The texts of an adapter view's items. */
    public static List<String> itens(AdapterView<?> combo) {
        List<String> itens = new ArrayList<>();
        for (int n = 0; combo.getAdapter() != null && n < combo.getAdapter().getCount(); n++) {
            itens.add(String.valueOf(combo.getAdapter().getItem(n)));
        }
        return itens;
    }
}
