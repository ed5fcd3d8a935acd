package cf.web.manut.Pedido;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cf.web.bib.BibGeral;
import cf.web.bib.Mensagem;
import cf.web.client.R;

/**
 * Classe para exibir as linhas dos pedidos de venda.
 * Cada linha e um texto separado por ";" cujos campos ficam nos indices abaixo.
 */

public class PedidoImpAdapter extends ArrayAdapter<String> {
	private LayoutInflater inflater;
	private String[] linhasPedido;
	private int almoxAreaId;
	
	/**
	 * Field indexes in a line split on ";". Each line needs all 15 fields, up to nTranspNome.
	 * Lines with fewer fields throw in getView outside the try.
	 */
	public static final int nPedvenda_id    = 0;
	public static final int nPrioridade     = 1;
	public static final int nData           = 2;
	public static final int nHora           = 3;
	public static final int nQuantidade     = 4;
	public static final int nValor          = 5;
	public static final int nSituacao       = 6;
	public static final int nPosicao        = 7;
	public static final int nAlmoxSeparaCab = 8;
	public static final int nCliCodigo      = 9; 
	public static final int nCliNome        = 10;
	public static final int nRotaCodigo     = 11;
	public static final int nRotaNome       = 12;
	public static final int nTranspCodigo   = 13;
	public static final int nTranspNome     = 14;
	

	public PedidoImpAdapter(Activity context, String[] linhasPedido) {
		super(context, R.layout.pedidoimplinha, linhasPedido);
		
		inflater = LayoutInflater.from(context);
		this.linhasPedido = linhasPedido;	
		
		almoxAreaId = BibGeral.retornaAlmoxAreaId(context);
	}

	@Override
	public View getView(int position, View viewLinha, ViewGroup parent) {
                
        if (viewLinha == null) {
                viewLinha = inflater.inflate(R.layout.pedidoimplinha, parent, false);
        }
        
        TextView lblCodigo           = (TextView) viewLinha.findViewById(R.id.pedidoImpLista_lblCodigo);
        TextView lblData             = (TextView) viewLinha.findViewById(R.id.pedidoImpLista_lblData);
        TextView lblHora             = (TextView) viewLinha.findViewById(R.id.pedidoImpLista_lblHora);
        TextView lblCliente          = (TextView) viewLinha.findViewById(R.id.pedidoImpLista_lblCliente);
        TextView lblRota             = (TextView) viewLinha.findViewById(R.id.pedidoImpLista_lblRota);
        TextView lblQuantidadeProdutos   = (TextView) viewLinha.findViewById(R.id.pedidoImpLista_lblQuantidadeProdutos);
        TextView lblCor              = (TextView) viewLinha.findViewById(R.id.pedidoImpLista_lblCor);
        
        // Runs on every bind, recycled rows included. The colour strip is 4 times the rounded font
        // size. For example, 12.6 rounds to 13, giving 52 px.
        float nTamanhoFonte = BibGeral.tamanhoFontePx(viewLinha.getContext());
		if (nTamanhoFonte > 0) {
			lblCodigo.setTextSize(nTamanhoFonte);
			lblData.setTextSize(nTamanhoFonte);
			lblHora.setTextSize(nTamanhoFonte);
			lblCliente.setTextSize(nTamanhoFonte);
			lblRota.setTextSize(nTamanhoFonte);
			lblQuantidadeProdutos.setTextSize(nTamanhoFonte);
			lblCor.setTextSize(nTamanhoFonte);	
			
			// This cast requires lblCor's parent in pedidoimplinha to be a LinearLayout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lblCor.getLayoutParams();
			
			params.height = Math.round(nTamanhoFonte) * 4;
			
			lblCor.setLayoutParams(params);
		}
        
        // The limit -1 keeps trailing empty strings, so a line whose last fields are empty
        // still has all its entries.
        String aPedvenda[] = linhasPedido[position].split(";", -1);
        lblCliente.setText(aPedvenda[nCliNome]);
        
    	lblCodigo.setText(" Pedido: " + aPedvenda[nPedvenda_id]);
    	lblQuantidadeProdutos.setText(aPedvenda[nQuantidade] + " produto(s)");
    	
    	// The length is checked and cut on the trimmed text. For dd/MM/yyyy this keeps dd/MM/
    	// plus the last two year digits.
    	if (aPedvenda[nData].trim().length() == 10) {	
    		lblData.setText( aPedvenda[nData].trim().substring(0, 6) + aPedvenda[nData].trim().substring(8, 10) );
    	} else {
    		lblData.setText( aPedvenda[nData] );
    	}
    	// HH:mm:ss is cut to HH:mm. Any other length is shown unchanged.
    	if (aPedvenda[nHora].trim().length() == 8) {	
    		lblHora.setText( aPedvenda[nHora].trim().substring(0, 5) );
    	} else {
    		lblHora.setText(aPedvenda[nHora]);
    	}	
    	
    	//verificar prioridade e colocar a cor
    	try {
    		// Priority 0 shows red, priority 1 shows yellow with the carrier name. Any other
    		// priority shows the route name only when its code is above 0 and its name is not
    		// blank. A non-numeric priority or route code goes to the catch, which clears the
    		// colour, so a recycled row does not keep the previous order's.
    		if (Integer.parseInt(aPedvenda[nPrioridade]) == 0) { //balcao
    			lblRota.setText("BALCÃO");
    			lblCor.setBackgroundColor(Color.parseColor("#ffcc0000"));
    		} else {
    			if (Integer.parseInt(aPedvenda[nPrioridade]) == 1) { //transportadora
    				lblRota.setText("TRANSPORTADORA " + aPedvenda[nTranspNome]);
    				lblCor.setBackgroundColor(Color.parseColor("#ffffeb3b"));
    			} else {
    				if (Integer.parseInt(aPedvenda[nRotaCodigo]) > 0 && aPedvenda[nRotaNome].trim().length() != 0) { //rota de entrega
	    				lblRota.setText(aPedvenda[nRotaNome].trim());
	    			} else {
	    				lblRota.setText("SEM ROTA");
	    			}
    				lblCor.setBackgroundColor(Color.TRANSPARENT);
    			}
    		}
		} catch (Exception e) {
			lblRota.setText("SEM ROTA");
			lblCor.setBackgroundColor(Color.TRANSPARENT);
		}
        
         
        // The position is stored as an Integer. The click handler re-splits that line, so the data
        // comes from the array, not from the labels.
        viewLinha.setTag(position);

        viewLinha.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View view) {

    			try {

    				// Works only when the row's context is a PedidoImpLista activity. Otherwise
    				// the ClassCastException is shown as an error.
    				PedidoImpLista pedido = (PedidoImpLista) view.getContext();
                    String aPedvenda[] = linhasPedido[(int) view.getTag()].split(";", -1);

    				// The order id and nAlmoxSeparaCab must parse as int, or the selection is not
    				// passed on.
    				pedido.setPedidoSelecionado(Integer.parseInt(aPedvenda[nPedvenda_id]), aPedvenda[nSituacao], aPedvenda[nPosicao], Integer.parseInt(aPedvenda[nAlmoxSeparaCab]));

    			} catch (Exception e) {
    				Mensagem.erro(view.getContext(), "Erro ao retornar pedido selecionado.\n " + e.getMessage());
    			}
    		}

    	});

        return viewLinha;
	}
}
