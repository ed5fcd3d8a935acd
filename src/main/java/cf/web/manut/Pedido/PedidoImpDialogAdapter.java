/*
 * Array adapter that draws each PedidoProduto as a row with factory code and name, unit, quantity
 * and a checkbox, and toggles the item's checked flag when its row is tapped. It keeps the same
 * array the dialog passed in, so toggles change the dialog's PedidoProduto objects directly. Rows
 * are reused through a ViewHolder kept in each view's tag.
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

public class PedidoImpDialogAdapter extends ArrayAdapter<PedidoProduto>  {

  private PedidoProduto[] listaProdutos;

  public PedidoImpDialogAdapter(Activity context,PedidoProduto[] listaProdutos) {
    super(context, R.layout.pedidoimpdialoglinha, listaProdutos);
    this.listaProdutos = listaProdutos;
  }

  private static class ViewHolder {
    TextView lblProduto;
    TextView lblUnidade;
    TextView lblQuantidade;
    CheckBox ckMarcado;
    /**
     * Set again on every bind, so a reused row's click acts on the item it shows now.
     */
    int      posicao;
  }

  @Override
  public View getView(int position, View viewLinha, ViewGroup parent) {
    ViewHolder viewHolder;

    // A row is inflated and its font size set only when no view is passed in for reuse.
    if (viewLinha == null) {
      viewHolder = new ViewHolder();
      viewLinha  = LayoutInflater.from(getContext())
                         .inflate(R.layout.pedidoimpdialoglinha, parent, false);

      viewHolder.lblProduto    = viewLinha.findViewById(R.id.pedidoImpDialogLinha_lblProduto);
      viewHolder.lblUnidade    = viewLinha.findViewById(R.id.pedidoImpDialogLinha_lblUnidade);
      viewHolder.lblQuantidade = viewLinha.findViewById(R.id.pedidoImpDialogLinha_lblQuantidade);
      viewHolder.ckMarcado     = viewLinha.findViewById(R.id.pedidoImpDialoglinha_checkBox);

      float nFonte = BibGeral.tamanhoFontePx(viewLinha.getContext());
      if (nFonte>0) {
        viewHolder.lblProduto.setTextSize(nFonte);
        viewHolder.lblUnidade.setTextSize(nFonte);
        viewHolder.lblQuantidade.setTextSize(nFonte);
        viewHolder.ckMarcado.setTextSize(nFonte);
      }
      viewLinha.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) viewLinha.getTag();
    }

    viewHolder.lblProduto.setText( listaProdutos[position].getCodFab()+" - "+
                                   listaProdutos[position].getProdNome());
    viewHolder.lblUnidade.setText(" "+  listaProdutos[position].getUnidade());
    // Double.toString shows whole amounts with a decimal, e.g. 2 becomes "Quantidade: 2.0".
    viewHolder.lblQuantidade.setText("Quantidade: "+  Double.toString(listaProdutos[position].getQuantidade()));
    // Only a flag of 1 shows checked; any other value shows unchecked.
    viewHolder.ckMarcado.setChecked(listaProdutos[position].getChecado()==1);

    viewHolder.posicao = position;
    // The holder is read from the tag at click time; a flag of 0 becomes 1 and checked, any other
    // value becomes 0 and unchecked.
    viewLinha.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          ViewHolder viewHolderInterno = (ViewHolder) v.getTag();

          if (listaProdutos[viewHolderInterno.posicao].getChecado() == 0) {
            viewHolderInterno.ckMarcado.setChecked(true);
            listaProdutos[viewHolderInterno.posicao].setChecado(1);
          } else {
            viewHolderInterno.ckMarcado.setChecked(false);
            listaProdutos[viewHolderInterno.posicao].setChecado(0);
          }
        } catch (Exception error) {
          Mensagem.erro(v.getContext(),"Erro ao retornar pedido selecionado.\n "+ error.getMessage());
        }
      }
    });
    return viewLinha;
  }
}
