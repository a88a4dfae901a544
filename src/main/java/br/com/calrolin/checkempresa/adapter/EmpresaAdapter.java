/*
 * Shows saved companies in an Android list, one row per Empresa, with the CNPJ formatted by
 * FormataCNPJ and the corporate name, and highlights at most one row. The adapter keeps its own
 * reference to the list it was given and takes counts and items from it. Rows are recycled through
 * a holder stored in each view's tag. A caller marks the highlighted row with setSelected and must
 * then cause a redraw, because only getView applies the highlight.
 */
package br.com.calrolin.checkempresa.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.calrolin.checkempresa.R;
import br.com.calrolin.checkempresa.pojo.Empresa;
import br.com.calrolin.checkempresa.util.FormataCNPJ;

import java.util.List;

public class EmpresaAdapter extends ArrayAdapter<Empresa> {

    private LayoutInflater inflater;
    private int layout;
    private List<Empresa> listaEmpresas;
    /**
     * -1 means no row is highlighted, since no list position is negative.
     */
    private int posicaoSelecionada = -1;

    public EmpresaAdapter(Context context, List<Empresa> lista, int layout) {
        super(context, layout, lista);
        this.layout = layout;
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        this.inflater = ((Activity) context).getLayoutInflater();
        this.listaEmpresas = lista;
    }

    @Override
    public void clear() {
        // Empties the adapter's own list first, then lets ArrayAdapter clear its storage and
        // notify the view.
        listaEmpresas.clear();
        super.clear();
    }

    @Override
    public View getView(int posicao, View convertView, ViewGroup parent) {
        EmpresaHolder empresaHolder;

        // A null convertView means there is no recycled row, so one is inflated and its two text
        // views are cached in a holder tag; later calls then skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(layout, null);
            empresaHolder = new EmpresaHolder();
            empresaHolder.textCNPJ = (TextView) convertView.findViewById(R.id.texto_lista_cnpj);
            empresaHolder.txtNome = (TextView) convertView.findViewById(R.id.texto_lista_nome);
            convertView.setTag(empresaHolder);
        } else {
            empresaHolder = (EmpresaHolder) convertView.getTag();
        }

        // Both branches set the colors and the background state because a recycled row still
        // carries whatever the previous position left on it.
        if (posicaoSelecionada == posicao) {
            empresaHolder.textCNPJ.setTextColor(Color.WHITE);
            empresaHolder.txtNome.setTextColor(Color.WHITE);
            convertView.findViewById(R.id.linha_lista_bg).setSelected(true);
        } else {
            empresaHolder.textCNPJ.setTextColor(Color.BLACK);
            empresaHolder.txtNome.setTextColor(Color.BLACK);
            convertView.findViewById(R.id.linha_lista_bg).setSelected(false);
        }

        // The CNPJ is kept as bare digits and only formatted for display, e.g. 12345678000190
        // shows as 12.345.678/0001-90.
        empresaHolder.textCNPJ.setText(FormataCNPJ.formataCNPJ(listaEmpresas.get(posicao).getCnpj()));
        empresaHolder.txtNome.setText(listaEmpresas.get(posicao).getRazaoSocial());

        return convertView;
    }

    @Override
    public int getCount() {
        return listaEmpresas.size();
    }

    @Override
    public Empresa getItem(int position) {
        return listaEmpresas.get(position);
    }

    @Override
    public void add(Empresa e) {
        // Only appends and does not call notifyDataSetChanged, so the new row appears after the
        // caller's next notify.
        listaEmpresas.add(e);
    }

    public void deletaItemUnico(int posicao) {
        // Removes by index, so later items shift up by one; posicaoSelecionada is not changed, so
        // the highlight stays on the same index.
        listaEmpresas.remove(posicao);
        notifyDataSetChanged();
    }

    /**
     * Only stores the index; rows repaint with it on their next getView, e.g. after
     * notifyDataSetChanged. Pass -1 to clear the highlight.
     */
    public void setSelected(int index) {
        posicaoSelecionada = index;
    }

    static class EmpresaHolder {
        TextView textCNPJ;
        TextView txtNome;
    }
}
