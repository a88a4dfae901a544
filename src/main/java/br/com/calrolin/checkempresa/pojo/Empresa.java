/*
 * Holds the eleven fields of one company behind plain getters and setters, and flattens them into
 * a Parcel and back. writeToParcel and the private Parcel constructor must handle the fields in
 * the same order, since a Parcel carries values without names.
 */
package br.com.calrolin.checkempresa.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One company's data; Parcelable, since it travels in Intents and in the list's saved state.
 */
public class Empresa implements Parcelable {

    private String razaoSocial;
    private String cnpj;
    private String fantasia;
    private String atividade;
    private String naturezaJuridica;
    private String endereco;
    private String situacao;
    private String dataAbertura;
    private String inscricaoEstadual;
    /**
     * One string for all numbers; the tests join them with a comma and a space, and the details
     * screen shows one number per line.
     */
    private String telefones;
    /**
     * Stays 0 when never set, as int fields do.
     */
    private int qtdEstabelecimentos;

    /**
     * Used by code that fills the object through the setters; each String field stays null until
     * it is set.
     */
    public Empresa() {
    }

    /**
     * Reads the values in exactly the order writeToParcel writes them. A field that is added,
     * removed or moved in one method must change the same way in the other, or every later value
     * lands in the wrong field.
     */
    private Empresa(Parcel in) {
        razaoSocial = in.readString();
        cnpj = in.readString();
        fantasia = in.readString();
        atividade = in.readString();
        naturezaJuridica = in.readString();
        endereco = in.readString();
        situacao = in.readString();
        dataAbertura = in.readString();
        inscricaoEstadual = in.readString();
        telefones = in.readString();
        qtdEstabelecimentos = in.readInt();
    }

    /**
     * Parcelable requires this static field; Android calls it to rebuild an Empresa, for example
     * when getParcelableExtra reads one.
     */
    public static final Parcelable.Creator<Empresa> CREATOR = new Parcelable.Creator<Empresa>() {
        @Override
        public Empresa createFromParcel(Parcel in) {
            return new Empresa(in);
        }

        @Override
        public Empresa[] newArray(int size) {
            return new Empresa[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(razaoSocial);
        dest.writeString(cnpj);
        dest.writeString(fantasia);
        dest.writeString(atividade);
        dest.writeString(naturezaJuridica);
        dest.writeString(endereco);
        dest.writeString(situacao);
        dest.writeString(dataAbertura);
        dest.writeString(inscricaoEstadual);
        dest.writeString(telefones);
        // The int goes last, matching the readInt at the end of the Parcel constructor.
        dest.writeInt(qtdEstabelecimentos);
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public void setRazaoSocial(String razaoSocial) {
        this.razaoSocial = razaoSocial;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getFantasia() {
        return fantasia;
    }

    public void setFantasia(String fantasia) {
        this.fantasia = fantasia;
    }

    public String getAtividade() {
        return atividade;
    }

    public void setAtividade(String atividade) {
        this.atividade = atividade;
    }

    public String getNaturezaJuridica() {
        return naturezaJuridica;
    }

    public void setNaturezaJuridica(String naturezaJuridica) {
        this.naturezaJuridica = naturezaJuridica;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public String getDataAbertura() {
        return dataAbertura;
    }

    public void setDataAbertura(String dataAbertura) {
        this.dataAbertura = dataAbertura;
    }

    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }

    public void setInscricaoEstadual(String inscricaoEstadual) {
        this.inscricaoEstadual = inscricaoEstadual;
    }

    public String getTelefones() {
        return telefones;
    }

    public void setTelefones(String telefones) {
        this.telefones = telefones;
    }

    public int getQtdEstabelecimentos() {
        return qtdEstabelecimentos;
    }

    public void setQtdEstabelecimentos(int qtdEstabelecimentos) {
        this.qtdEstabelecimentos = qtdEstabelecimentos;
    }
}
