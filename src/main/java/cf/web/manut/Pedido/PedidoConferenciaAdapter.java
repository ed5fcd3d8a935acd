/*
 * A list adapter that shows each PedidoProduto as a row with its code and name, its unit, its
 * quantity and a checkbox, and flips the product's checked flag when the row is tapped. Each row
 * is inflated once and then reused; a ViewHolder stored in the view's tag keeps the row's widgets
 * and the position the row currently shows. The checked state is kept in the elements of the array
 * the caller passed in, so it survives row recycling and the caller can read it back from that
 * same array.
 */
package cf.web.manut.Pedido;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cf.web.bean.PedidoProduto;
import cf.web.bib.BibGeral;
import cf.web.bib.Mensagem;
import cf.web.client.R;

public class PedidoConferenciaAdapter extends ArrayAdapter<PedidoProduto> {
	/**
	 * The array is the caller's own, not a copy; the click handler writes checked flags straight
	 * into its elements.
	 */
	private PedidoProduto[] listaProdutos;

    public PedidoConferenciaAdapter(Activity context, PedidoProduto[] listaProdutos) {
            super(context, R.layout.pedidoconferencialinha, listaProdutos);
            this.listaProdutos = listaProdutos;
    }

    /**
     * posicao is overwritten on every bind, so a recycled row always refers to the product it is
     * showing now.
     */
    private static class ViewHolder {
		   TextView lblProduto;
		   TextView lblUnidade;
		   TextView lblQuantidade;
		   CheckBox ckMarcado;
		   int posicao;
   }

   
   @Override
   public View getView(int position, View viewLinha, ViewGroup parent) {
        
	   ViewHolder viewHolder;
        
        if (viewLinha == null) {
        	viewHolder = new ViewHolder();
        	
        	LayoutInflater inflater = LayoutInflater.from(this.getContext());
        	viewLinha = inflater.inflate(R.layout.pedidoconferencialinha, parent, false);
        	viewHolder.lblProduto = (TextView) viewLinha.findViewById(R.id.pedidoConferenciaLinha_lblProduto);
    		viewHolder.lblUnidade = (TextView) viewLinha.findViewById(R.id.pedidoConferenciaLinha_lblUnidade);
    		viewHolder.lblQuantidade = (TextView) viewLinha.findViewById(R.id.pedidoConferenciaLinha_lblQuantidade);         
    		viewHolder.ckMarcado = (CheckBox) viewLinha.findViewById(R.id.pedidoConferencialinha_checkBox);  
    		
    		// Runs only when a row is inflated; a size of 0 or less keeps the sizes from the
    		// layout.
    		float nTamanhoFonte = BibGeral.tamanhoFontePx(viewLinha.getContext());
			if (nTamanhoFonte > 0) {
				viewHolder.lblProduto.setTextSize(nTamanhoFonte);
				viewHolder.lblUnidade.setTextSize(nTamanhoFonte);
				viewHolder.lblQuantidade.setTextSize(nTamanhoFonte);
				viewHolder.ckMarcado.setTextSize(nTamanhoFonte);
			}
			viewLinha.setTag(viewHolder);			
        
        } else {
        	viewHolder = (ViewHolder) viewLinha.getTag();
        }
        
        // For codFab 10 and name PARAFUSO this shows "10 - PARAFUSO"; the quantity goes through
        // Double.toString, so 3 is shown as "3.0".
        viewHolder.lblProduto.setText(listaProdutos[position].getCodFab() + " - " + listaProdutos[position].getProdNome());
		viewHolder.lblUnidade.setText(" " + listaProdutos[position].getUnidade());
		viewHolder.lblQuantidade.setText("Quantidade: " + Double.toString(listaProdutos[position].getQuantidade()));
	
		// Only the value 1 shows as checked.
		viewHolder.ckMarcado.setChecked(listaProdutos[position].getChecado() == 1);
		viewHolder.posicao = position;
       
       viewLinha.setOnClickListener(new View.OnClickListener() {

    		@Override
    		public void onClick(View view) {

    			try {
    				// The position comes from the tapped view's tag, so it is the row's latest
    				// binding.
    				ViewHolder viewHolderInterno = (ViewHolder) view.getTag();
    				
    				//marcar e desmarcar o produto
    				if (listaProdutos[viewHolderInterno.posicao].getChecado() == 0) {
    					// 0 becomes 1 and any other value becomes 0; the checkbox is set here
    					// because the list is not refreshed after a tap.
    					viewHolderInterno.ckMarcado.setChecked(true);
    					listaProdutos[viewHolderInterno.posicao].setChecado(1);
    				} else {	
	        			viewHolderInterno.ckMarcado.setChecked(false);
	    				listaProdutos[viewHolderInterno.posicao].setChecado(0);
	    			}
    				
    			} catch (Exception e) {
    				Mensagem.erro(view.getContext(), "Erro ao retornar pedido selecionado.\n " + e.getMessage());
    			}
    		}

    	});

       return viewLinha;
   }
}
