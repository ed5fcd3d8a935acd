/*
 * Shows each volume entry of PedidoVolumes as a row with its type description and count, and turns
 * a tap on a row into a delete request. Rows are reused through a ViewHolder kept in each view's
 * tag. The adapter reads the same list object the activity changes, so each change needs a new
 * adapter or a refresh to be shown.
 */
package cf.web.manut.Pedido;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cf.web.bean.AlmoxVolume;
import cf.web.bib.BibGeral;
import cf.web.bib.Mensagem;
import cf.web.client.R;

import java.util.ArrayList;

public class PedidoVolumesAdapter extends ArrayAdapter<AlmoxVolume>{
	/**
	 * Same list passed to the superclass, kept so rows can read entries directly by position.
	 */
	private ArrayList<AlmoxVolume> almoxVolumes;
	
	public PedidoVolumesAdapter(Activity context, ArrayList<AlmoxVolume> listaVolumes){
		super(context, R.layout.pedidovolumeslinha, listaVolumes);
		almoxVolumes = listaVolumes;
	}
	@Override
	public View getView(int position, View viewLinha, ViewGroup parent){
		ViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view; fonts and the holder are set
		// up once per inflated view.
		if(viewLinha == null){
			viewHolder                  = new ViewHolder();
			
			viewLinha                   = LayoutInflater.from(getContext()).inflate(R.layout.pedidovolumeslinha, parent, false);
			viewHolder.lblTipoVolume    = (TextView)viewLinha.findViewById(R.id.pedidoVolumesLinha_lblTipoVolume);
			viewHolder.lblVolumes       = (TextView)viewLinha.findViewById(R.id.pedidoVolumesLinha_lblVolumes);
			
			// - tela grande
			float nTamanhoFonte = BibGeral.tamanhoFontePx(viewLinha.getContext());
			if (nTamanhoFonte > 0){
				viewHolder.lblTipoVolume.setTextSize(nTamanhoFonte);
				viewHolder.lblVolumes.setTextSize(nTamanhoFonte);
			}

			viewLinha.setTag(viewHolder);
		}else{
			viewHolder                  = (ViewHolder) viewLinha.getTag();
		}
		
		viewHolder.lblTipoVolume.setText(almoxVolumes.get(position).getAlmoxVolumesTipo().getDescricao());
		viewHolder.lblVolumes.setText("Volumes:  " + Integer.toString(almoxVolumes.get(position).getVolume()) + "  ");
		
		// Updated on every bind, because a recycled view can now show a different position.
		viewHolder.posicao          = position;
		
		// - excluir volumes
		viewLinha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					PedidoVolumes pedidoVolumes         = (PedidoVolumes)view.getContext();
					ViewHolder viewHolderInterno        = (ViewHolder) view.getTag();
					pedidoVolumes.excluirVolume(viewHolderInterno.posicao, almoxVolumes.get(viewHolderInterno.posicao).getAlmoxVolumesTipo().getDescricao());
				} catch (Exception e) {
					Mensagem.erro(view.getContext(), "Erro ao excluir linha.\n " + e.getMessage());
				}
			}
		});


		return viewLinha;
	}
	
	private static class ViewHolder{
		int posicao;
		TextView lblTipoVolume;
		TextView lblVolumes;
	}
}
