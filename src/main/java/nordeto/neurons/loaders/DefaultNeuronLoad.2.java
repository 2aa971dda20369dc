package nordeto.neurons.loaders;
import nordeto.utils.C_k40093465;
import nordeto.utils.C_l37324541;
import nordeto.utils.F_E33544811;

import org.jooq.DSLContext;

public class DefaultNeuronLoad {

    /**
     * Creates a person record and attaches only the facts that were supplied. A null or empty
     * birth or death date string is skipped rather than stored, and a null family leaves the
     * person without any group membership. The person id is returned so callers can add further
     * relations to it.
     */
    public static Long addHistoricPerson(DSLContext ctx, String name, String name_long, String bday, String dday, Long family) {
        // The long name goes first and the short name second here, which is the reverse of this
        // method's own parameter order. Keep that swap in mind when editing the call.
        Long new_person=preloadPerson(ctx, name_long, name,C_l37324541.NID_PERSON, "");
        // The length check keeps an empty string from being passed on as a date. Only null and
        // zero-length strings are skipped; a blank string of spaces is still passed through.
        if(bday != null && bday.length()>0)
            loadDefaultRelonToBirthDay(ctx,new_person,bday);
        if(dday != null && dday.length()>0)
            loadDefaultRelonToDate(ctx,(byte) 1,new_person,C_l37324541.NID_DEATHDAY,dday);
        // When family is null, no membership relation is written in either direction.
        if (family!=null)
            makeMemberOfClass(ctx,family,new_person);
        return(new_person);
    }
    // links the group to the person and the person back to the group
    public static void makeMemberOfClass(DSLContext ctx,Long conv, Long person_nid){
        // The group-to-person relation is written before the person-to-group relation. Both calls
        // must stay together so that each side of the membership can be reached from the other.
        loadDefaultRelon(ctx,(byte) 3,conv,C_l37324541.NID_MEMBER,person_nid);
        loadDefaultRelon(ctx,(byte) 1,person_nid,C_l37324541.NID_MEMBER_OF,conv);
    }
    /**
     * Overload that creates the person first and then links them to the group. It returns the new
     * person's id so the caller can attach more facts, as the 1993 loader does for one member. The
     * short name is passed second and the long name third, and preloadPerson takes them in the
     * opposite order.
     */
    public static Long makeMemberOfClass(DSLContext ctx,Long conv,String person_name,String person_longname){
        // The last argument is an empty string on every path shown, both here and in
        // addHistoricPerson.
        Long person_nid=preloadPerson(ctx, person_longname, person_name,C_l37324541.NID_PERSON, "");
        // This uses the same two relations in the same order as the overload above. If either
        // overload changes, the other should change the same way, or memberships built by the two
        // paths will differ.
        loadDefaultRelon(ctx,(byte) 3,conv,C_l37324541.NID_MEMBER,person_nid);
        loadDefaultRelon(ctx,(byte) 1,person_nid,C_l37324541.NID_MEMBER_OF,conv);
        return(person_nid);
    }

    /**
     * Builds one group instance for the 1993 class and adds every listed member to it. Each call
     * creates a new person record through preloadPerson. Running this loader twice therefore
     * relies on how preloadPerson treats a name that already exists, and this method does nothing
     * itself to prevent duplicate people.
     */
    public static void loadGL4T_1993(F_E33544811 pvs, DSLContext ctx) {
        // The year relation id comes from a fixed encoded value rather than a named constant.
        // Leave the string exactly as it is.
        Long year=C_k40093465.getSignedLong("7774796274147265857");
        // The number 1993 is loaded as its own record, and that record's id is what
        // makeKeylessInst takes, not the raw int.
        Long yr1993=numberPreload(ctx,1993);
        // This group instance must exist before any member call below, because every
        // makeMemberOfClass call uses its id as the group.
        Long LFT_class_of_1993=makeKeylessInst(ctx,pvs.YGL,"WEF Global Leaders for Tomorrow 1993",yr1993,year);
        // An empty long name means only the short name is known for this person. Entries that do
        // know the full name pass it as the last argument instead.
        makeMemberOfClass(ctx, LFT_class_of_1993, "Esko Tapani Aho", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Leyla Alaton", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Stephen H. Alexander", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "George L. Van Amson", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Efstratios G. Arapoglou", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Pedro Aspe Armella", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Martine Aubry", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Antoine A. Auquier", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "José María Aznar", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Adnan A. Al Bahar", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Zoë Baird", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Niraj Bajaj", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Jill E. Barad", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Stephen D. Barber", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "José Manuel Barroso", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Gustavo Beliz", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Daryl Bernstein", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Chandrakant Birla", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Louise T. Blouin MacBain", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Peter A. Bod", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Vincent Bolloré", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Carlos A. Bolona", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Bono", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Anna Booth", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Leonard Bosack", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Youssef Boutros-Ghali", "");
        // This is the only member whose returned id is kept, so that a birth date and a further
        // attribute can be attached after the membership is written.
        Long embj=makeMemberOfClass(ctx, LFT_class_of_1993, "Edgar Bronfman Jr", "Edgar Miles Bronfman Jr");
        // The date is given as year-month-day text and is handed on unchanged.
        loadDefaultRelonToBirthDay(ctx,embj,"1955-05-16");
        setTribal(ctx,embj,pvs.jewish);

        makeMemberOfClass(ctx, LFT_class_of_1993, "Gordon Brown", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Hasan Hasip Buldanlioglu", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Santiago Calatrava", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Dick Cashin", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Raymond K. F. Ch'ien", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Chang Dae-Whan", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Anatoly B. Chubais", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Jim Cooper", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "René Cortázar", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Howard Davies", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Mick L. Davis", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Michael S. Dell", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Paul Desmarais Jr", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Whaimutu K. Dewes", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Filip Dimitrov", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Vladimir Dlouhy", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Ernst-Adrian von Doernberg", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Lubomir Dolgos", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Reto Donatsch", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Maitreya V. Doshi", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Klaus Eierhoff", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Pietro Ferrero", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Fouad Filali", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Lourdes Flores Nano", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Jean-Marc Forneri", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Kazunori Fujita", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Elaine Garzarelli", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "William H. Gates", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Pete Geren", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Paul Gilding", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Robert M. Godsell", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Reinhard Goehner", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Sanjiv Goenka", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Steven D. Goldestein", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Suyanto Gondokusumo", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Trip Hawkins", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Edmundo Hermosilla", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Peter Hintze", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Ho Kwon-Ping", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Michele J. Hooper", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Ken Hsui", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Jon M. Huntsman", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Kuniko Inoguchi", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Gyorgy Jaksity", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Leif Johansson", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Philippe Kahn", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Cefi J. Kamhi", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Lawrence Katz", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Joseph P. Kennedy II", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Kim Seung Youn", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Atul Kirloskar", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Mustafa V. Koç", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Yuriko Koike", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Wendy Kopp", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Franz-Josef Kortüm", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Thorleif Krarup", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Wolfgang Kubicki", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "M. Ercan Kumcu", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Raymond P. Kwok", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Thomas Kwok", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Christian Lacroix", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Anne Lauvergeon", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Lee Hsien-Loong", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Sandra Lerner", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Antony Leung", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Sabine Leutheusser", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Robert Levine", "");
        makeMemberOfClass(ctx, LFT_class_of_1993, "Richard T. Li", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Victor Li Tzar-Kuoi", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Lim Thian Kiat", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Ernst-Moritz Lipp", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Ricardo Lopez Murphy", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Fredrik Lundberg", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Lance Lundberg", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Yo-Yo Ma", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Patrick Maddams", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Robert Madge", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Beatrice Marre", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Arne Martensson", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Daniel Marx", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Scott G. McNealy", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Rigoberta Menchu Tum", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Eugenio A. Mendoza", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Angela Merkel", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Jean-Marie Messier", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Mohammed Bin Fahd", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Gary L. Moreau", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Plinio Musetti", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Adrian Nastase", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Boris Nemtsov", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Patrick Nicolet", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Claudia Nolte", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Archie J. Norman", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Kathleen O'Donovan", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Stan O'Neal", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Martin A. O'Neill", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Janice I. Obuchowski", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Patrick Odier", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Ben Okri", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Jorma Ollila", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Viktor Orban", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Corrado Passera", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Dennis R. Patrick", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Michael Portillo", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Cyril M. Ramaphosa", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Pedro J. Ramirez", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Klaus P. Regling", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Gary M. Reiner", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Eivind Reiten", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Einars Repse", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"James T. Riady", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Brian L. Roberts", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Jacques Rogozinski", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Jan Maria Rokita", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Johann Rupert", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Mona Sahlin", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Juan Manuel Santos", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Nicolas Sarkozy", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Uriel Savir", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Leonard S. Schleifer", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Jack C. Schoof", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Peter Sellars", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Ricardo F. Semler", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Jaime Serra Puche", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Sager S. Shaheen", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Alexander Shokhin", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Boris V. Sobolev", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Masayoshi Son", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Cesar Souza", "");
        // Only a few members have a long name that differs from the short one. The short name is
        // passed second and the long name third.
        makeMemberOfClass(ctx, LFT_class_of_1993,"Sergei B. Stankevich", "Sergey Borisovich Stankevich");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Benjamin Steinbruch", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"George Stephanopoulos", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Sultan Ahmed Bin Sulayem", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Lawrence H. Summers", "Lawrence Henry Summers");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Gyorgy Suranyi", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Giovanni Tamburi", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Vincent Tan Chee-Yioun", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Yasuo Tanabe", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Henry Tang Ying-Yen", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Adolfo R. Taylhardat", "Adolfo Raúl Taylhardat");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Martin Taylor", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"David Roy Thomson", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"John L. Thornton", "John Lawson Thornton");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Frank Truemper", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Serif Coskun Ulusoy", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Bernard Valcourt", "");
        // Here the long name is identical to the short name, so both name fields receive the same
        // text.
        makeMemberOfClass(ctx, LFT_class_of_1993,"W. Ron Van Dell", "W. Ron Van Dell");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Guy Verhofstadt", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"G. Richard Wagoner", "George Richard Wagoner Jr.");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Jacob Wallenberg", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Paul S. Walsh", "Paul Steven Walsh");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Frank-Detlef Wende", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Per Westerberg", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Annette Winkler", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Stephen Wolfram", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Allan Wong Chi-Yun", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Rosanna Wong Yick-Ming", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"George Yeo Yong-Boon", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Mikhail Yuriev", "");
        makeMemberOfClass(ctx, LFT_class_of_1993,"Naidansurengiin Zolzhargal", "");
    }

}
