/*
 * Supplies a Swing table with the payment and relon history of one account id. loadData gathers
 * rows from the unconfirmed transaction store, the confirmed transaction table and the relons
 * payment table, in that order, and keeps only the first row seen for each transaction id.
 * getValueAt then turns each Relon into eight display columns, naming accounts through the neuron
 * registry. init loads only once and must run before the table shows data, while reinit clears and
 * reloads for a given account. While attachments are read, pending name and identity settings are
 * passed to the wallet.
 */
package nordeto.AnneWallet;

import nordeto.ALEXANNDRIA.NeuronRegistry;
import nordeto.ANNE;
import nordeto.db.tables.RelonsPayment;
import nordeto.db.tables.records.RelonsPaymentRecord;
import nordeto.db.tables.records.TransactionRecord;
import nordeto.net.NetworkParametersAnneBase;
import nordeto.tx.attachment.ChildRelonAttachment;
import nordeto.tx.attachment.SelfRelonAttachment;
import nordeto.tx.tx.childrelons.ChildRelonTx;
import nordeto.tx.tx.selfrelons.SelfRelonTx;
import nordeto.utils.CDEBUG;
import nordeto.utils.NidUtils;
import nordeto.utils.AnneConstants;
import nordeto.utils.GuiUtils;

import qualelix.Attachment;
import qualelix.BurstException;
import qualelix.Transaction;
import qualelix.db.sql.Db;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

@SuppressWarnings("serial")
public class PaymentTableModel extends AbstractTableModel
{

	/**
	 * Rows in load order: unconfirmed first, then confirmed transactions and internal payments,
	 * each by height descending; the list is not re-sorted here.
	 */
	private List<Relon> paymentList;
	private int totalRecords = 0;
	/**
	 * Account whose history is loaded; also used to label that account as *(YOU)* and to pick its
	 * fee.
	 */
	private Long nid = null;
	/**
	 * Set by init and reinit so that later init calls return the cached count without reloading.
	 */
	private Boolean bINIT = false;
	private ANNEWallet wallet = null;

	public PaymentTableModel()
	{
		paymentList = new ArrayList<>();
	}

	public List<Relon> getData()
	{
		return paymentList;
	}

	/**
	 * Linear scan over all rows; returns the first row whose id equals txid, or null when none
	 * does.
	 */
	public Relon getFullRecordByTXID(Long txid)
	{
		// could be slow ... "don't use a 4WD tractor when you just need some grapes" :)
		for (Relon rs : paymentList)
		{
			if (rs.getTXID().equals(txid))
			{
				return rs;
			}
		}

		return null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex)
	{
		switch (columnIndex)
		{
		case 0:
			return Integer.class;
		case 1:
			return Long.class;
		case 2:
			return String.class;
		case 3:
			return String.class;
		case 4:
			return String.class;
		case 5:
			return Long.class;
		case 6:
			return Long.class;
		case 7:
			return String.class;// origin!
		default:
			return Object.class;
		}
	}

	/**
	 * Follows the same column order as getColumnClass, giving lowercase type names and an empty
	 * string for any index outside 0 to 7.
	 */
	public String getColumnDataType(int column)
	{
		switch (column)
		{
		case 0:
			return "int";
		case 1: // long ID
			return "long";
		case 2:
			return "string";
		case 3:
			return "string";
		case 4:
			return "string";
		case 5:
			return "long";
		case 6:
			return "long";
		case 7:
			return "string";
		default:
			return "";
		}
	}

	@Override
	public String getColumnName(int column)
	{
		switch (column)
		{
		case 0:
			return "height";
		case 1:
			return "txid";
		case 2:
			return "sender";
		case 3:
			return "recipient";
		case 4:
			return "type";
		case 5:
			return "annecoin";
		case 6:
			return "fee";
		case 7:
			return "origin";
		default:
			return "";
		}
	}

	/**
	 * Returns the cached count on any later call, even with a different nid; use reinit to switch
	 * accounts. The wallet must be fetched before loadData, since attachment processing reports
	 * pending settings to it.
	 */
	public int init(Long nid)
	{
		if (bINIT)
			return totalRecords;

		// setup
		this.wallet = NetworkParametersAnneBase.getInstance().getWallet();
		this.nid = nid;
		this.bINIT = true;

		loadData();
		this.totalRecords = fetchTotalRecords();
		CDEBUG.printf(CDEBUG.CYAN, "(init) total records " + totalRecords);

		return totalRecords;
	}

	public int reinit(long nid)
	{
		CDEBUG.printf(CDEBUG.GREEN, "tableModel.reInit");

		// Emptying the list and firing a change first lets the view drop old rows before the
		// reload, which fires again when done.
		paymentList.clear();
		fireTableDataChanged();

		// setup
		this.wallet = NetworkParametersAnneBase.getInstance().getWallet();

		this.nid = nid;
		this.bINIT = true;

		loadData();
		this.totalRecords = fetchTotalRecords();
		CDEBUG.printf(CDEBUG.CYAN, "(reinit) total records " + totalRecords);

		return totalRecords;
	}

	private final void loadData()
	{
		CDEBUG.printf(CDEBUG.CYAN, "(loadData)");

		Db.useDSLContext(ctx ->
		{ 

			// Transaction ids already added; a later source skips any id listed here, so an
			// unconfirmed copy of a transaction wins over its confirmed one.
			ArrayList<Long> temp_unique = new ArrayList<Long>();

			List<Transaction> unconf = ANNE.getStores().getUnconfirmedTransactionStore().getAllFor(nid);
			CDEBUG.printf(CDEBUG.CYAN, "unconf:" + unconf.size());

			// first add our unconf txs
			for (Transaction T : unconf)
			{
				if (temp_unique.indexOf(T.getId()) != -1)
					continue;

				// Unconfirmed rows carry height -1 and origin "unconf".
				Relon rs = new Relon(-1, T.getId(), T.getSenderId(), T.getRecipientId(), T.getAmountNQT(), T.getFeeNQT(), T.getType().getType(), T.getType().getSubtype(), "unconf");
				this.paymentList.add(rs);

				temp_unique.add(T.getId());

				Attachment attachment = T.getAttachment();
				if (attachment != null)
				{
					processT_attachment(attachment, rs);

				}
			}

			Collection<TransactionRecord> confirmed_txs = ctx
					.selectFrom(nordeto.db.tables.Transaction.TRANSACTION)
					.where(nordeto.db.tables.Transaction.TRANSACTION.SENDER_ID.eq(nid).or(nordeto.db.tables.Transaction.TRANSACTION.RECIPIENT_ID.eq(nid)))
					.orderBy(nordeto.db.tables.Transaction.TRANSACTION.HEIGHT.desc()).fetch();

			for (TransactionRecord relP : confirmed_txs)
			{

				if (temp_unique.indexOf(relP.getId()) != -1)
					continue;

				Relon rs = new Relon(relP.getHeight(), relP.getId(), relP.getSenderId(), relP.getRecipientId(), relP.getAmount(), relP.getFee(), relP.getType().byteValue(), relP.getSubtype().byteValue(), "broadcast");
				this.paymentList.add(rs);

				temp_unique.add(rs.getTXID());

				// attachment?
				try
				{
					byte[] ab = relP.getAttachmentBytes();
					// The full transaction is loaded only when attachment bytes exist and pass
					// hasNonZeroPubKeyBytes, and only that path fills the relon fields from the
					// attachment.
					if (ab != null && GuiUtils.hasNonZeroPubKeyBytes(ab))
					{
						Transaction T3 = Db.getDbsByDatabaseType().getTransactionDb().loadTransaction(relP);
						Attachment attachment = T3.getAttachment();
						if (attachment != null)
							processT_attachment(attachment, rs);
					}

				}
				catch (BurstException.ValidationException e)
				{
					// A validation failure is printed and the row is kept without its attachment
					// fields.
					e.printStackTrace();
				}

			}

			Collection<RelonsPaymentRecord> paymentRelons = ctx
					.selectFrom(nordeto.db.tables.RelonsPayment.RELONS_PAYMENT)
					.where(RelonsPayment.RELONS_PAYMENT.FROM_NID.eq(nid).or(RelonsPayment.RELONS_PAYMENT.TO_A.eq(nid)))
					.orderBy(RelonsPayment.RELONS_PAYMENT.HEIGHT.desc()).fetch();

			CDEBUG.printf(CDEBUG.CYAN, "paymentRelons:" + paymentRelons.size());

			for (RelonsPaymentRecord relP : paymentRelons)
			{

				if (temp_unique.indexOf(relP.getTransactionId()) != -1)
					continue;

				// Internal payments take their relon fields straight from the relons table
				// columns, with no attachment involved.
				Relon rs = 
						new Relon
						(relP.getHeight(), relP.getTransactionId(), relP.getType(), relP.getFromNid(), relP.getReln(), relP.getToType().byteValue(), relP.getToA(), relP.getToS(), relP.getAnnies(), "internal payment");
				this.paymentList.add(rs);

				temp_unique.add(relP.getTransactionId());

			} // end for-relonpayment

			// A single change event after all three sources are read refreshes the whole table.
			this.fireTableDataChanged();


		});
	} // end loadData

	/**
	 * Copies the from, reln, type and target fields from a self or child relon attachment into the
	 * row, and flags which kind it was. A type of 1 with reln NID_NAME reports the string target
	 * to the wallet as a pending name. A type of 1 with NID_INST reports the id target as a
	 * pending class. Other attachment types only print a message.
	 */
	private void processT_attachment(Attachment attachment, Relon rs)
	{
		if (attachment == null)
			return;

		if (attachment.getTransactionType().getType() == SelfRelonTx.ANNE_TYPE.getType())
		{
			SelfRelonAttachment self_relon = (SelfRelonAttachment) attachment;
			rs.setFromNid(self_relon.getFrom());
			rs.setReln(self_relon.getReln());
			rs.setType(self_relon.getType());
			rs.setToA(self_relon.getToA());
			rs.setToS(self_relon.getToS());

			if (rs.getReln() != null && rs.getReln().equals(AnneConstants.NID_NAME) && rs.getType().byteValue() == 1)
			{

				wallet.setActivePendingName(rs.getTXID(), rs.getToS());
			}
			else if (rs.getReln() != null && rs.getReln().equals(AnneConstants.NID_INST) && rs.getType().byteValue() == 1)
			{

				wallet.setActivePendingClass(rs.getTXID(), rs.getToA());
			}
			rs.hasSelfRelon(true);

		}
		else if (attachment.getTransactionType().getType() == ChildRelonTx.ANNE_TYPE.getType())
		{
			ChildRelonAttachment self_relon = (ChildRelonAttachment) attachment;
			rs.setFromNid(self_relon.getFrom());
			rs.setReln(self_relon.getReln());
			rs.setType(self_relon.getType());
			rs.setToA(self_relon.getToA());
			rs.setToS(self_relon.getToS());
			if (rs.getReln() != null && rs.getReln().equals(AnneConstants.NID_NAME) && rs.getType().byteValue() == 1)
			{
				wallet.setActivePendingName(rs.getTXID(), rs.getToS());
			}
			else if (rs.getReln() != null && rs.getReln().equals(AnneConstants.NID_INST) && rs.getType().byteValue() == 1)
			{

				wallet.setActivePendingClass(rs.getTXID(), rs.getToA());
			}

			rs.hasChildRelon(true);
		}
		else
		{
			System.out.println("some other attachment?");
		}
	}

	/**
	 * Counts rows after deduplication, so it can be smaller than the sum of the three sources.
	 */
	private int fetchTotalRecords()
	{
		return paymentList.size();
	}

	@Override
	public int getRowCount()
	{
		return paymentList.size();
	}

	@Override
	public int getColumnCount()
	{
		return 8;
	}

	/**
	 * Integer division by 100 drops the remainder before locale grouping, so 123456789 becomes
	 * "1,234,567" under a US locale; annies must not be null.
	 */
	public String formatAnnies(Long annies)
	{

		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setGroupingUsed(true);

		return numberFormat.format(annies / 100L);
	}

	/**
	 * Account id shown as "ANNE mint" by formatFromTo, parsed from its decimal text by
	 * NidUtils.getSignedLong.
	 */
	static public Long ___SELF___ = NidUtils.getSignedLong("7777089034065106708");

	/**
	 * Checks in order: null gives an empty string, the mint id gives "ANNE mint" and the loaded
	 * account gives "*(YOU)*". After that comes a registry name, and failing that the id as an
	 * unsigned decimal string.
	 */
	public String formatFromTo(Long nid)
	{

		if (nid == null)
			return "";

		if (nid.equals(___SELF___))
		{
			return "ANNE mint";
		}
		if (nid.equals(this.nid))
			return "*(YOU)*";

		String name = NeuronRegistry.getTextStatic(nid);

		if (name == null || name.length() == 0)
			return NidUtils.getUnsignedString(nid);
		else
			return name;
	}

	/**
	 * reln_nid must not be null, since equals is called on it.
	 */
	public String formatReln(Long reln_nid)
	{
		if (reln_nid.equals(AnneConstants.NID_ANNIES))
			return "annies send";
		else
			return NeuronRegistry.getTextStatic(reln_nid);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Relon tx = this.paymentList.get(rowIndex);

		switch (columnIndex)
		{
		case 0:
			return tx.getHeight();
		case 1:
			return NidUtils.getUnsignedString(tx.getTXID());
		case 2:
			return formatFromTo(tx.getFromNid());
		case 3:
			return formatFromTo(tx.getToA());
		case 4:
			// Generic self relons are relabelled by their reln: NID_INST becomes "identity
			// setting" and NID_NAME "name setting"; any other description is returned as is.
			String tx_dsc = tx.getTxSubTypeName();

			if (tx_dsc != null && tx_dsc.equals("self relon generic"))
			{

				if (tx.getReln() != null && tx.getReln().equals(AnneConstants.NID_INST))
					return "identity setting";
				else if (tx.getReln() != null && tx.getReln().equals(AnneConstants.NID_NAME))
				{
					return "name setting";
				}
				else
					return tx_dsc;
			}
			else
				return tx_dsc;

		case 5:
			return formatAnnies(tx.getAnnies());
		case 6:

			// Fee from getFeeIf for the loaded account; null or zero shows as a blank cell.
			Long fee = tx.getFeeIf(nid);
			if (fee != null && fee != 0L)
				return fee + "";
			else
				return "";
		case 7:
			return tx.getOrigin();
		default:
			return null;
		}
	}



}
