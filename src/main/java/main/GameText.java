/*
 * Holds the game's on-screen Vietnamese text in static tables: a list of hint and narration rows,
 * a list of scripted conversations, and a table of dialogue pairs. Other classes in the package
 * get a hint row through getTip. They read the conversation list directly through its
 * package-level field. They get either half of a dialogue pair through getFirstLine or
 * getSecondLine. Every lookup is a bare array read with no bounds check and no copy, so the
 * integer index is the whole contract with callers, and each returned array is the one stored
 * here.
 */
package main;

/**
 * A final class whose members are all static, so it serves only as a namespace: nothing can extend
 * it, and an instance would carry no state. Java still supplies an implicit public no-argument
 * constructor, but an instance gives access to nothing the static members do not already offer.
 * The tables are static and non-final, and the getters hand out the stored arrays themselves.
 * Their contents are therefore shared by every caller in the process, and a write through any
 * returned array is seen by all later lookups of the same index.
 */
public final class GameText {
    /**
     * Three-level table read by getFirstLine and getSecondLine. The outer index is a dialogue
     * number, the middle level holds the slots 0 and 1 that those getters use, and each slot is
     * itself an array of lines. It starts as a zero-length outer array. Any index passed to the
     * getters must be below the outer length at the moment of the call, and the entry there must
     * be non-null and long enough for the slot asked for. Otherwise the read throws
     * ArrayIndexOutOfBoundsException or NullPointerException, and no default text is substituted.
     */
    private static String[][][] dialoguePairs = new String[0][][];
    /**
     * Hint and narration rows, read through getTip by position, with the trailing comments giving
     * each position. Most rows hold exactly one string, so callers normally read element 0. The
     * bare {} written right after row 23 is position 24, a zero-length row, and it keeps the
     * labels aligned: the label 25 really is position 25, and the last row, labelled 57, is
     * position 57. Inserting or removing a row shifts every later index. Strings keep '&', '^' and
     * the two newlines in row 26 as literal characters. A '&' may have no later '^', as in rows 15
     * and 21.
     */
    private static String[][] tips = {
            {"Quan Vũ nghĩ ngợi một hồi, khuôn mặt đỏ rực, râu chưa cạo sạch, giữa lông mày lộ ra nét bất an ."},//0
            {"thời gian gấp rút, muốn rút khỏi trận địa này cần phải học cách di chuyển " },//1
            {"Dùng phím &2,4,6,8 hoặc phím phương hướng tương ứng ^để điều khiển Quan Vũ rời khỏi trận địa, nhấn đúp vào phím đi lên để tăng tốc cho nhân vật chính, tranh thủ thời gian đuổi theo Tôn Cơ."},//2
            {"Trong bụng Tôn Cơ bỗng phát ra tiếng trẻ con khóc. "},//3
            {"Trong Game có đánh trận, gặp kẻ địch thì lùi lại và &ấn phím 5 hoặc nút giữa ^để tiến hành công kích"},//4
            {"Game này có thêm hệ thống phép thuật. Khi gặp phép thuật trên đường đi có thể thu nhặt, sau khi thu nhặt lên phép thuật sẽ được tự động đưa vào phím tắt trên thanh công cụ ."},//5
            {"Sử dụng phép thuật có thể hỗ trợ Quan Vũ tấn công, phép thuật mới thu nhặt được sẽ được sử dụng để tiêu diệt được một phần quân địch sẽ gặp. Bấm& phím 1 ^để sử dụng phép thuật tấn công kẻ địch ."},//6
            {"&Ấn phím 1 ^để sử dụng phép thuật. "},//7
            {"Nhặt được Thiên Độn Thuật: là phép thuật dùng để gọi sấm sét lôi thần, có tác dụng khống chế điều khiển quân địch. Thiên Độn Thuật được tự động đưa vào phím tắt trên thanh công cụ. Cách sử dụng như thế nào mời đọc tiếp "},//8
            {"Mời thu nhặt phép thuật 'Thiên Độn Thuật'."},//9
            {"Mời thu nhặt phép thuật'Huyết Địch Tử'."},//10
            {"&Ấn phím 9 ^để sử dụng 'Thiên Độn Thuật' tấn công địch thủ, hệ thống đã tự động đưa phép thuật vào phím tắt trên thanh công cụ, &ấn phím 9 ^có thể sử dụng."},//11
            {"Thiên Độn Thuật có thể sử dụng cùng phím phương hướng hoặc các phím số tương ứng để di chuyển thiên lôi đánh tấn công kẻ địch. "},//12
            {"Quan Vũ nhổ nước bọt."},//13
            {"máy phóng đá phía trước đã bị kẻ địch khống chế, cẩn thận kẻ địch dùng đá tấn công, nhanh chóng gỡ bỏ hết chướng ngại vật trên đường để giành lại máy phóng đá "},//14
            {"Dùng máy phóng đá để tiêu diệt đối phương. &Dùng phím 2,4,6,8 hoặc phím mũi tên để điều khiển máy phóng đá hoặc ấn phím 5 để phóng đá ."},//15
            {"Khí thế của kị binh nước Ngô lên cao."},//16
            {"Quân Ngô nhìn thấy Quan Vũ bèn hét lớn."},//17
            {"Ngươi đã bị kẻ địch bao vây, thất bại ."},//18
            {"Trong khi chơi có thể gặp quân sư &Gia Cát Lượng, sau khi tiến gần ấn phím 5 hoặc phím giữa để lưu lại đối thoại,^ sau khi lưu lại thể lực và nội lực của nhân vật đều được khôi phục."},//19
            {"Trong game có nhiều báu vật và nhiều con đường bí mật, di chuyển những tảng đá lên trên bề mặt đá sẽ có điều bất ngờ ."},//20
            {"&Mời nhận Xá Miễn Lệnh rồi rời khỏi hiện trường ."},//21
            {"Nhặt được phép thuật đặc biệt: Xá Miễn Lệnh. Lệnh bài này là vật Hoàng Thượng ân xá cho tội phạm, dùng như kim bài miễn chết ."},//22
            {"Nội gián vừa khóc lóc vừa nói ."}, {},//23
            {"Quan Vũ ôm A Đẩu vào lòng."},//25
            {"Tôn Cơ nghĩ trong lòng: Quan Vũ đúng là quá đàn ông.\n\n Chỉ nghe tiếng cười của Quan Vũ từ xa vọng lại' ngươi còn chưa theo kịp ta đâu '."},//26
            {"Chỉ nghe tiếng cười của Quan Vũ từ xa vọng lại: '…'."},//27
            {"Mời mang theo A Đẩu cùng đi ."},//28
            {"Hàn Kiến An 24 tuổi, Lưu Bị, Tào Tháo đều dốc sức mong giành lấy điểm hiểm yếu của nước Hán 'Dương Bình Quan'."},//29
            {"Quan Vũ đưa tay vuốt chòm râu cạo chưa sạch."},//30
            {"Khí thế của Hạ Thức Hầu tăng lên ."},//31
            {"Khí thế của Quan Vũ giảm sút ."},//32
            {"Mời thu nhặt vũ khí của Hạ Thức Hầu."},//33
            {"Quan Vũ cảm động ko nói nên lời, nước mắt lưng tròng ."},//34
            {"Lưu Bị lấy trong người ra đống bạc."},//35
            {"Quan Vũ từ từ ngã ra đất, phát ra tiếng kêu thảm khốc rồi lại từ từ đứng dậy."},//36
            {"Quan Vũ lộ ra biểu hiện xấu xa."},//37
            {"Quan Vũ lập tức im bặt."},//38
            {"Gia Cát Lượng nôn ra máu, ho dữ dội 3 tiếng ."},//39
            {"Lưu Bị vừa mở mồm Gia Cát Lượng bèn nói luôn."},//40
            {"Cả 2 người cùng một lúc nhìn Lưu Bị đang đếm ngón tay toát mồ hôi lạnh ."},//41
            {"Tự động sử dụng Xá Miễn Lệnh."},//42
            {"Ngụy Diên gia nhập vào hàng quân ."},//43
            {"Sử dụng các đạo cụ khác nhau trong game, kích hoạt các tình tiết ẩn để thu được những điều bất ngờ."},//44
            {"Hỗ trợ trang bị tự động cho Ngụy Diên (hệ thống tự chèn chức năng tự động hỗ trợ trang bị cho Ngụy Diên bằng phím tắt'*'."},//45
            {"Nhặt được Bản Thảo Cương Mục  ."},//46
            {"Có tiếng Tào Tháo vọng lại từ xa ."},//47
            {"Áo tàng hình: vừa hư vừa thực, vừa thật vừa ảo, áo choàng ma thuật Tả Từ, biến có thành không,làm cho nhân vật chính biến mất trong mắt quân địch trong chớp mắt, cho nhân vật khả năng vô địch, ấn phím 7 để sử dụng áo tàng hình. "},//48
            {"Thái Dương Chân Kinh: cuốn sách ghi lại tiên pháp khẩu quyết thời cổ, vì hiệu quả của tiên thuật là vô cùng mạnh mẽ, là phép thuật có một không hai trong tam giới, khi sử dụng làm cho kẻ địch không có cách nào chống trả. Ấn phím 3 để sử dụng thái dương chân kinh ."},//49
            {"Mời thu nhận tất cả các đạo cụ trên bản đồ ."},//50
            {"Thu nhặt được Huyết Địch Tử là vũ khí thần kỳ trong số các loại ám khí, có tác dụng lấy thủ cấp kẻ địch ở cự li xa, nhất kích chí mạng, có thể lấy tiêu diệt được tất cả kẻ thù trên một đường thẳng ."},//51
            {"Thu nhặt được Băng Long Đại Hoàn Đao, là vũ khí thần kỳ của thiên giới băng long đại vương, đao được làm bằng loại băng đá thần kỳ, vô cùng lạnh giá, là loại vũ khí kỳ diệu nhất trong các loại thần khí ."},//52
            {"thời gian không nhiều, nhất định phải đuổi theo đại tẩu, nếu không sẽ không giữ được Kinh Châu ."},//53
            {"cửa Boss không sử dụng được chức năng này."},//54
            {"Game này có chức năng tự động hồi máu, chỉ cần trong túi của bạn có thuốc hồi máu thì không cần sử dụng, lượng máu sẽ tự động tăng lên. Khi số lượng thuốc hồi máu về 0 thì dược phẩm góc trái phía trên màn hình sẽ biến thành màu xám."},//55
            {"Lưu ý hàng rào phía trước, đánh đổ 3 lần, trò chơi nhỏ sẽ thất bại !"},//56
            {"Trò chơi cưỡi ngựa thất bại! ấn nút xác nhận để bắt đầu lại ."}//57
    };

    /**
     * Scripted conversations, one inner array per scene, each element one spoken line in display
     * order; the scene number is simply its position in this list. The field is package-private
     * and has no accessor here, so classes in package main index it directly, and inserting a
     * scene renumbers every later one. Some scenes are empty arrays, for example positions 11, 15
     * and 20, so code stepping through a scene must handle zero lines. Most lines begin with a
     * speaker name and a colon, but some use " : ", some put a parenthesis after the name, and a
     * few have no colon at all.
     */
    static String[][] dialogues = new String[][]{
            new String[]{
                    "Quân Thục: Cấp Báo !!!",
                    "Quân Thục: Nhị gia, không hay rồi !"
            },
            new String[]{
                    "Quan Vũ: ngươi hoảng hốt gì? Trời có sập xuống Nhị gia đỡ cho ngươi.",
                    "Quân Thục: Bẩm Nhị gia, nước Ngô phái người qua đón công chúa phu nhân đi rồi.",
                    "Quan Vũ: chuyện này ta biết, không cần phải hoảng loạn lên thế. "
            },
            new String[]{
                    "Quân Thục: nhưng phu nhân hành vi đáng ngờ, như đang che giấu điều gì đó ? "
            },
            new String[]{
                    "Quan Vũ: nhanh, chỉnh đốn binh mã, xuất binh cản đường."
            },
            new String[]{
                    "Quân Thục: lẹ lên nào, Nhị Gia quá được ",
                    "Quan vũ: ngươi vẫn chưa theo kịp ta đâu, không còn nhiều thời gian nữa. Đi mau đi."
            },
            new String[]{
                    "Quân Thục: tuân lệnh!"
            },
            new String[]{
                    "Quan Vũ: 'Xích Thố' lại đi quyến rũ 'Đích Lỗ' rồi. Không kịp rồi, đành chạy bộ vậy"
            },
            new String[]{
                    "Quan Vũ : Tẩu Tẩu dừng bước. "
            },
            new String[]{
                    "Quan Vũ : Ah? Tẩu Tẩu, dạ tử của Tẩu sao lạ thế ?",
                    "Tôn Cơ: không, không, Thúc Thúc nhìn nhầm rồi. ",
                    "Quan Vũ: không thể nào, Có phải Tẩu có người khác sau lưng Đại Ca không?"
            },
            new String[]{
                    "Quan Vũ: (âm thanh này…)"
            },
            new String[]{
                    "Quan Vũ : hum, người trong dạ tử là thế nào? Nếu Tẩu muốn đem nó theo đừng trách lưỡi dao của Quan mỗ vô tình"
            },
            new String[]{},
            new String[]{
                    "Quân Ngô: phu nhân đi trước đi để chúng tôi ngăn họ "
            },
            new String[]{
                    "Quân Ngô: nhà ngươi muốn chết!"
            },
            new String[]{
                    "Quan Vũ: lũ sâu bọ ngạo mạn."
            },
            new String[]{},
            new String[]{
                    "Quan Vũ: tiểu thúc phái quân không ít nhỉ? Vừa vặn cho ta thử nghiệm thanh phép thuật mới này "
            },
            new String[]{
                    "Quân Ngô: haha, thật đáng tiếc. Đánh trượt rồi. ",
                    "Quan Vũ:Đừng lo lắng, vì vậy phép thuật để bay một thời gian."
            },
            new String[]{
                    "Lính thiết giáp quân Ngô: Quan Vũ, để bọn ta dạy cho ngươi một bài học."
            },
            new String[]{
                    "Quan Vũ: đều là thiết giáp? Người thông minh như ta sao lại có thể thô lỗ như các ngươi? Để xem ta cho điện giật chết các ngươi."
            },
            new String[]{},
            new String[]{
                    "Quân Ngô: Người đâu."
            },
            new String[]{
                    "Trưởng đội kị binh Ngô: trước lúc đi phu nhân đã nói gì với chúng ta?",
                    "Kị binh Ngô:  (đồng thanh) 'các ngươi cừ nhất, ta yêu các ngươi'",
                    "Trưởng đội kị binh Ngô: Người nào lấy được thủ cấp Quan Vũ, thưởng 2 vạn lượng, xung phong !"
            },
            new String[]{
                    "Quan Vũ: đông người quá, sợ quá. "
            },
            new String[]{
                    "Quan Vũ : đám binh sỹ đáng thương."
            },
            new String[]{
                    "Quân Thục : Nhị Gia, phu nhân đã lên thuyền rồi, chắc không đuổi theo kịp, hãy cưỡi Xích Thố, để thuyền đi là không kịp đâu. ",
                    "Quan Vũ : ah !  Xích Thố đã về rồi sao? Quả đúng là ngựa thần ",
                    "Quan Vũ: Được! đợi ta lên ngựa xem Đại Tẩu có thể chạy đi đâu."
            },
            new String[]{
                    "Quan Vũ: Báu vật này đã rơi vào tay ta? Giữ nó lại."
            },
            new String[]{
                    "Quan Vũ: hạng người gì vậy?",
                    "Gián điệp: Nhị Gia tha mạng, đều là người của ta cả. ",
                    "Quan Vũ : người phe ta?",
                    "Gián điệp: tiểu nhân là gián điệp của nước Thục phái đến nước Ngô ",
                    "Quan Vũ: Vô Gian Đạo?",
                    "Gián điệp: Nhị Gia, Phu Nhân đã đến thuyền rồi, vẫn chưa hạ thủy, Nhị Gia không thể đi một mình được",
                    "Quan Vũ: tên gián điệp này cũng được việc đấy chứ.",
                    "Gián điệp: Nhị Gia còn chưa theo kịp ta đâu, mau lên nào !",
                    "Quan Vũ: (ý của ta là ) đừng làm gián điệp nữa, về nói với các huynh đệ tất cả rút về Kinh Châu"
            },
            new String[]{
                    "Gián điệp: Nhị Gia, ở đây tiểu nhân có vài món bảo bối mang về khi làm gián điệp ở nước Ngô, Nhị Gia mang theo bên mình, sẽ có uy lực tiêu diệt đối phương và bảo vệ tính mạng lúc nguy hiểm .",
                    "Quan Vũ : ồ , đồ của Tiểu Quyền, lấy ta xem."
            },
            new String[]{
                    "Quan Vũ: thứ ánh sáng chói mắt này, chắc chắn là một kỳ vật."
            },
            new String[]{
                    "Gián điệp: Nhị Gia bảo trọng, tiểu nhân phải quay về Kinh Châu"
            },
            new String[]{
                    "Quan Vũ: thời gian không có nhiều, không kể là cạm bẫy gì đi nữa, chúng ta phải đuổi theo Đại Tẩu thôi, nếu không ta cũng không thể giữ được Kinh Châu."
            },
            new String[]{
                    "Quan Vũ: Tẩu Tẩu đừng chạy.",
                    "Tôn Cơ: Thúc Thúc chớ ép người quá."
            },
            new String[]{
                    "Ngụy Diên: Phu Nhân hãy lùi lại, để xem ta tiêu diệt con khỉ mặt đỏ này",
                    "Tôn cơ: Tướng quân cẩn thận."
            },
            new String[]{
                    "Quan Vũ: Ngụy Diên, hóa ra là nhà ngươi",
                    "Ngụy Diên : huh, ngạc nhiên hả?"
            },
            new String[]{
                    "Quan Vũ: đám tôi tớ các ngươi mà dám giúp nước Ngô ngăn cản ta sao?",
                    "Ngụy Diên: đừng nhiều lời, giết!"
            },
            new String[]{
                    "Ngụy Diên: ah , ta đã thua tâm phục khẩu phục.",
                    "Quan Vũ: tướng quân võ công tái thế. Ta chỉ là có ít hư danh, liệu tướng quân có chấp nhận giúp sức Quan mỗ không?",
                    "Ngụy Diên: tạ ơn tha mạng của Quan tướng công, mạc tướng nguyện làm trâu ngựa báo đáp."
            },
            new String[]{
                    "Tôn Cơ: Ngụy Diên ngươi là tên phản đồ! Người đâu, chém đầu hết cho ta."
            },
            new String[]{
                    "Quan Vũ: Đại Tẩu, Tẩu vẫn còn chạy được à, thật là bái phục."
            },
            new String[]{
                    "Quan Vũ: Đại Tẩu, bỏ cái vật trong bụng lại đi. ",
                    "Tôn Cơ: Thúc Thúc, Quyền ca nói nhất định phải mang hắn theo ",
                    "Quan Vũ: Tẩu muốn mang nó đến chỗ tiểu Quyền thì Kinh Châu cũng không còn đâu",
                    "Tôn Cơ: Thúc Thúc đừng ép tôi, lên hết đi cản đường Quan Vũ "
            },
            new String[]{
                    "Quan Vũ: oak, lại chạy rồi. Được, chạy thì ta sẽ đuổi."
            },
            new String[]{
                    "Tôn Cơ: Quan Vũ, ngươi cũng ác thật, đuổi theo lâu như vậy",
                    "Quan Vũ : Đại Tẩu, không ác không được, nam tử không ác thì thiên hạ không ổn được. "
            },
            new String[]{
                    "Quan Vũ : kia là …. A đầu ( đúng thật là A Đầu)",
                    "Tôn Cơ: huh, Thúc Thúc không phải luôn muốn nó sao",
                    "Quan Vũ: Tất nhiên rồi, không có nó sẽ không có được Kinh Châu, không có Kinh Châu cũng không có Quan Vũ ta, ta sống vẫn chưa đủ đâu.",
                    "Tôn Cơ: được, đã vậy thì đánh thắng ta đi ta sẽ trả nó lại cho nhà ngươi.",
                    "Quan Vũ: Tẩu Tẩu đừng có đùa nữa. Đánh nhau với Tẩu thì Đại Ca giết ta chết .",
                    "Tôn Cơ: Đừng phí lời nữa, nếu hắn không xử lý nhà ngươi thì hôm nay ta cũng xử lý ngươi ",
                    "Quan vũ : Đại Tẩu đừng làm thế ",
                    "Tôn Cơ: câm miệng, tiếp chiêu."
            },
            new String[]{
                    "Quan Vũ: Đại Tẩu, người đánh thật à?",
                    "Tôn Cơ: Ngươi ép người quá đáng, ta không thể tha cho nhà ngươi",
                    "Quan Vũ: Vậy thì được,  ta sẽ nể tình."
            },
            new String[]{
                    "Quan Vũ: Đại tẩu người không sao chứ ",
                    "Tôn Cơ: Không khiến ngươi phải lo, mang theo A Đầu biến đi cho khuất mắt ta",
                    "Quan Vũ: o… Đại Tẩu, việc ta đánh tẩu chắc tẩu không nói cho đại ca biết chứ? Nếu tẩu nói cho đại ca thì ta… ",
                    "Tôn Cơ :  Câm miệng, biến đi. Huhuuhuh… bắt nạt người khác."
            },
            new String[]{
                    "Quan Vũ: Ta buộc phải đi thôi, Đại tẩu"
            },
            new String[]{
                    "Tôn Cơ: Ngươi cút ngay cho ta"
            },
            new String[]{
                    "Quan Bình: Vượt qua quả đồi này là đến Dương Bình quan của đất Hán rồi.",
                    "Quan vũ : Phải, nhưng…."
            },
            new String[]{
                    "Quan Bình:Yo? cha",
                    "Quan Vũ: Ngươi thấy chỗ căn cứ hiểm yếu như thế này Tào Tháo liệu có bỏ qua không?"
            },
            new String[]{
                    "Quan Bình: Quả đồi này địa thế hiểm yếu, là vị trí phục kích tốt nhất của quân Tào "
            },
            new String[]{
                    "Quan Vũ: Thủ đoạn của Tào Tháo ta biết, để ta đánh trận đầu, các ngươi cứ theo ta ",
                    "Quan Bình: Tuân lệnh"
            },
            new String[]{
                    "Quan Vũ: Ui mẹ ơi,Độc Nhãn Long.",
                    "Hạ Thức Hầu: Các hạ là ai?",
                    "Quan Vũ: Đến ta mà cũng không biết sao? Nhà ngươi thử nhìn kỹ lại xem ",
                    "Hạ Thức Hầu: ( mặt đỏ như lửa, râu tóc rậm rạp, ánh mắt không nhìn thẳng) không lẽ người chính là Quan Vũ trong truyền thuyết?",
                    "Quan Vũ: Đúng là rất có mắt nhìn. Chính là ta"
            },
            new String[]{
                    "Quan Vũ:( gã này da đen, cái mặt xui xẻo bị người ta bắn cho mũ một mắt) phải chăng ngươi chính là Tiểu Hạ ( Hạ Thức Hầu) "
            },
            new String[]{
                    "Hạ Thức Hầu: Từ lúc nào mà ta cũng trở nên nổi tiếng như thế này? là Quan Vũ sao?",
                    "Quan Vũ: Đúng, là ta.",
                    "Hạ Thức Hầu: Tại hạ đợi ở đây đã lâu ",
                    "Quan Vũ: Đợi ta? được",
                    "Hạ Thức Hầu: thừa tướng (Tào Tháo) biết Quan tướng quân không nợ nên cố ý phái tại hạ đến đây chờ"
            },
            new String[]{
                    "Quan Vũ: đừng vòng vo nữa, không nợ ai chứ?",
                    "Hạ Thức Hầu: thừa tướng đã nói, Quan Vũ là bậc kì tài, võ nghệ xuất chúng, Hạ Thức Hầu ta hôm nay liều mạng với ngươi",
                    "Quan Vũ? liều mạng? (Tiểu Hạ hôm nay đã tâm niệm phải chết, khó rồi) ",
                    "Hạ Thức Hầu: Không sai, hôm nay hoặc ta hoặc ngươi sẽ phải chết."
            },
            new String[]{
                    "Hạ Thức Hầu: Đại trượng phu có thể tiến có thể lui, hôm khác ta lại tiếp nhà ngươi, ta rút!"
            },
            new String[]{
                    "Hạ Thức Hầu: Ngươi không giết ta sao",
                    "Quan Vũ: Muốn giết nhưng không thể hạ thủ",
                    "Hạ Thức Hầu: Gì chứ nhà ngươi mà không thể hạ thủ sao?",
                    "Quan Vũ: Ngày nay những người trẻ tuôi rất ít người có thể mang tâm thế liều chết để đi làm việc lớn ",
                    "Hạ Thức Hầu: (Mặc dù muốn làm ra vẻ trưởng thành nhưng quả thật không thường chút nào)",
                    "Quan Vũ: Xem ra nhà ngươi nên đi theo phục dịch ta được đấy ",
                    "Hạ Thức Hầu: Tại hạ rất cảm kích tướng quân đã không giết, thế nhưng bảo Ta phản nghịch, đừng hòng.",
                    "Quan Vũ: Thật đáng thất vọng, vậy nhà ngươi đi đi ",
                    "Hạ Thức Hầu: Xin tặng thanh đao dương viên liệt nhật nhẫn này của tại hạ cho tướng quân vậy ",
                    "Quan Vũ: như vậy là có ý gì?",
                    "Hạ Thức Hầu: Đã không còn vũ khí thì về sau này tại hạ cũng không thể phục dịch Tào Tháo được nữa. ",
                    "Quan Vũ:( hành vi chơi đẹp thế này mà bị hắn cướp mất rồi) ",
                    "Hạ Thức Hầu: Tướng quân bảo trọng, tại hạ xin cáo từ. "
            },
            new String[]{
                    "Quan Vũ: Đại ca, Tiểu Gia, ta đến muộn rồi ",
                    "Lưu Bị: Nhị đệ sao giờ mới tới? có phải trên đường đi thiếu bạc không? lại đây, đại ca có tiền, nhị đệ cứ cầm lấy mà tiêu."
            },
            new String[]{
                    "Quan Vũ: Đại ca vẫn trượng nghĩa như vậy, nhị đệ vô cùng cảm kích "
            },
            new String[]{
                    "Lưu Bị: tới đây, nhị đệ, hãy dùng 1 lượng bạc này đi mua ít rượu cho thuộc hạ của đệ đi"
            },
            new String[]{
                    "Quan Vũ: Tấm lòng của đại ca đệ xin ghi nhận "
            },
            new String[]{
                    "Lưu Bị: Ngươi không theo kịp ta rồi, 2 năm nay hơi ảo đấy "
            },
            new String[]{
                    "Quan Vũ: Ta phải giết ngươi ",
                    "Gia Cát Lượng: Bình tĩnh, tướng quân bình tĩnh, chúa công trước nay vẫn keo kiệt như vậy, tướng quân không phải là không biết."
            },
            new String[]{
                    "Quan Vũ: Coi như nhà ngươi được ",
                    "Gia Cát Lượng: lần trước Tào Tháo dẫn 70 vạn quân đánh vào Kinh Châu, chúa công cho ta 2 binh sỹ. Ta nói' chúa công như vậy là có ý gì?' Chúa công nói 'ta lệnh cho nhà ngươi dẫn 2 binh sỹ đi đột nhập vào đại bản doanh của 70 vạn quân Tào ",
                    "Gia Cát Lượng: May mà ta chạy nhanh, nếu không hôm nay ngươi đã không nhìn thấy ta rồi, huhu..",
                    "Gia Cát Lượng: Tên Lưu Bị súc sinh, ta phải giết chết hắn ",
                    "Quan Vũ: Bình tĩnh bình tĩnh, tiểu Gia hãy bình tĩnh "
            },
            new String[]{
                    "Quan Vũ: Sao không thấy Tam Đệ với Tử Long ",
                    "Gia Cát Lượng:Tào Tháo đại bại,bây giờ đã rút quân đi trốn ở Hứa Xương. Ta cho Thúy Đức cùng Tử Long đuổi theo rồi. Lần này Tào Tháo khó lòng chạy thoát.",
                    "Gia Cát Lượng: Chúa công, lần này chúa công cứ ngồi đợi thu phục thiên hạ rồi, hahahahaha ",
                    "Lưu Bị : aaa, quân sư ah !"
            },
            new String[]{
                    "Gia Cát Lượng: ah?",
                    "Lưu Bị: Ta có việc này cần phải cho ngươi biết ",
                    "Gia Cát Lượng: ( chúa công keo kiệt của ta rốt cuộc đã thay đổi rồi )"
            },
            new String[]{
                    "Gia Cát Lượng: Phải chăng chúa công muốn nhìn thấy cái chết của Tào Tháo?",
                    "Lưu Bị: chuyện là ta đã phái tam đệ và Tử Long đi thu chiến lợi phẩm của Tào Tháo rồi, việc này vô cùng gấp rút và trọng đại, ta vẫn chưa kịp nói với nhà ngươi.",
                    "Gia Cát Lượng: Chúa công người không cần phải như vậy chứ",
                    "Lưu Bị: Bao nhiêu chiến lợi phẩm như vậy để cho người khác nhặt thì phí quá, chẳng may rơi vào tay người của Đông Ngô thì chúng ta sẽ rất nguy hiểm "
            },
            new String[]{
                    "Gia Cát Lượng: Tên khốn Lưu Bị, ta phải giết ngươi."
            },
            new String[]{
                    "Quan Vũ: Tiểu Gia bình tĩnh lại đã.",
                    "Gia Cát Lượng: Không được rồi, tức phát điên lên mất. để ta bình tĩnh một lúc",
                    "Quan Vũ: Tiểu Gia đừng tức giận, để ta đuổi theo là được mà.",
                    "Gia Cát Lượng: hừ..hừ....hừ....cũng được",
                    "Quan Vũ: Tào Tháo chạy về hướng nào?",
                    "Gia Cát Lượng: Đường Hoa Dung, nhưng với thực lực của Tào Tháo một mình Nhị gia đi có được không?",
                    "Quan Vũ: Yên tâm, quân sư cứ nên nghỉ ngơi một lúc đi. ta đi đây."
            },
            new String[]{
                    "Quan Vũ: Ta đi là có thể đuổi theo ngươi được rồi .",
                    "Tào Tháo: Quan Vũ?? hahaha trời cũng giúp ta rồi, hóa ra là Quan Vũ đuổi theo ta.",
                    "Quan Vũ: Tào Tháo, ngươi điên rồi chắc? chết đến nơi rồi còn cười được ư?",
                    "Tào Tháo: Vân Trường, nhà ngươi nói xem nhà ngươi không lo giữ chắc Kinh Châu mà chạy theo ta đến tận đây, thật đáng tiếc ",
                    "Quan Vũ: có gì đáng tiếc?"
            },
            new String[]{
                    "Binh sỹ quân Thục: bẩm báo! Nhị gia, không ổn rồi!"
            },
            new String[]{
                    "Quan Vũ: Lại là ngươi, có phải ta đã bảo nhà ngươi không được hoảng hốt như vậy sao.",
                    "Binh sỹ: Nhị gia, tiểu nhân biết người tài giỏi nhưng lần này không hoảng không được.",
                    "Quan Vũ: đã xảy ra chuyện gì?",
                    "Binh sỹ: Kinh Châu cấp báo,Tào quân đại tướng Trương Liêu cùng thượng tướng Đông Ngô là Lữ Mông nhân lúc người không có đã liên kết với nhau đánh úp cướp được Kinh Châu rồi",
                    "Tào Tháo: Được!"
            },
            new String[]{
                    "Quan Vũ: Tào Tháo,,ta không tha cho nhà ngươi ",
                    "Tào Tháo: dựa vào ngươi sao?"
            },
            new String[]{
                    "Quan Vũ: Tào Tháo, Quan Vũ ta sẽ không bỏ qua cho nhà ngươi",
                    "Binh sỹ quân Thục (nhị gia vẫn oách như vậy) ",
                    "Quan Vũ: toàn quân nghe lệnh: Theo ta giết về đến Kinh Châu"
            },
            new String[]{
                    "Quan Vũ: Kinh Châu! đất mẹ của ta ( trong game). Lần này ta sẽ phải lấy lại."
            },
            new String[]{
                    "Trương Liêu: nhị ca, ổn chứ!",
                    "Quan Vũ: Liêu đệ, đã lâu không gặp, ngươi đến chỗ Tào Tháo làm Hán gian rồi, không phải cũng là gián điệp đấy chứ?",
                    "Trương Liêu: mỗi người đều có đường đi của mình. nhị ca, con người thừa tướng rất tốt, chuộng tài. Sao huynh không bỏ chính theo tà, quy hàng thừa tướng."
            },
            new String[]{
                    "Quan Vũ: bỏ chính theo tà? đây không phải việc làm của 1 vị anh hùng, lương tâm không cho phép ta làm như vậy.",
                    "Trương Liêu: Cái vớ vẩn gì vậy, đã vậy thì tình nghĩa 2 ta đến đây nhất đao lưỡng đoạn, ta sẽ tuyệt giao với ngươi!",
                    "Quan Vũ: Từ khi ngươi cướp Kinh Châu thì 2 ta đã tuyệt giao rồi.",
                    "Trương Liêu: Vậy thì hãy để Liêu đệ ta lĩnh giáo Thanh Long đao của nhị ca vậy!"
            },
            new String[]{
                    "Hạ Khắc Hầu: Trương tướng quân, ta tới giúp tướng quân đây.",
                    "Trương Liêu: được, Quan Vũ, hôm nay nhà ngươi mọc cánh cũng khó mong thoát thân."
            },
            new String[]{
                    "Quan Vũ: Liêu đệ à. Tào Tháo không phải người tốt, chủ nhân Huyền Đức của ta có thưởng cho ta một kim bài miễn chết, hôm nay ta dùng nó để đổi mạng nhà ngươi lẽ nào điều đó cũng không làm ngươi cảm động sao?",
                    "Trương Liêu: Kim bài miễn chết? Nhị ca, đến thứ bảo bối này huynh cũng đã dùng đến, có thể thấy được tấm lòng của huynh. Những bổn thảo cương mục ở đây vốn là tiên pháp mà ngày đó Tả Từ để lại, ta trả hết lại cho huynh.",
                    "Quan Vũ: đã vậy ta sẽ không khách khí nữa.",
                    "Trương Liêu: để biểu thị lòng tôn kính với huynh, ta sẽ tiết lộ cho huynh một chuyện."
            },
            new String[]{
                    "Trương Liêu: nhị ca, thành chính của Kinh Châu đã bị Lư Mông chiếm rồi, đấy không phải là nhân vật đơn giản đâu.",
                    "Quan Vũ: Tiểu Lư( Lư Mông) ? chưa nghe thấy bao giờ.",
                    "Trương Liêu: (chưa nghe mà cũng to mồm lên giọng, chịu ông luôn)",
                    "Quan Vũ: nghe là biết người mới, Nhị gia ta thích nhất những tên tuổi mới kakakaka"
            },
            new String[]{
                    "Trương Liêu ....(cái tính tự mãn của nhị ca vẫn không thay đổi)"
            },
            new String[]{
                    "Quan Vũ: hả, sao không có người thế này?", "Quan Vũ..... "
            },
            new String[]{
                    "Quan Vũ: Chết tiệt, trúng kế rồi, rút."
            },
            new String[]{
                    "Lư Mông: Haha, thành công rồi ",
                    "Quan Vũ: tên nhãi súc sinh, làm ngon thật ",
                    "Lư Mông: không có cách nào khác cả, lúc đến đây Quyền ca đa nói cho ta rồi, nếu ngươi biết Kinh Châu thất thủ chắc chắn sẽ quay lại lấy ",
                    "Quan Vũ: Tiểu Quyền được đấy, nhị gia coi thường ngươi rồi.",
                    "Lư Mông: đầu hàng đi Quan Vũ ta có thể tha chết cho nhà ngươi ",
                    "Quan Vũ: Quên đi Tiểu Lư, ta có thể cho ngươi được toàn thây ",
                    "Lư Mông : ak,tức chết đi được ",
                    "Quan Vũ: hum, ta mà phải sợ gì ai chứ."
            },
            new String[]{
                    "Quan Vũ: gã mới đó trình độ cao, đánh cũng được, ta suýt chút nữa phải chết đi sống lại mới qua được cửa đó.",
                    "Ngụy Diên: Nhị ca, ta đã bị địch bao vây rồi, nếu không thoát ra được thì đúng là phải mua thêm mạng đấy.",
                    "Quan Vũ: đáng ghét, Kinh Châu thành, nơi ta sinh ra, sớm muộn gì ta cũng phải lấy lại"
            },
            new String[]{
                    "Gia Cát Lượng: haizzz, sự việc đã đến nước này rồi chúa công cũng  đừng trách phạt Quan tướng quân nữa.",
                    "Lưu Bị: Kinh Châu, Kinh Châu, Kinh Châu của ta… oh",
                    "Lưu Bị: Sao nhà ngươi có thể đánh mất nó được cơ chứ, ta quyết định rồi, đền tiền đây cho ta, bán ngựa Xích thố đi để cho nó đừng có quyến rũ Lư mã của ta, Lư mã của ta không hề rẻ hơn Xích Thố của ngươi, với lại thần mã cũng chỉ là phù du, phải không nhị đệ?"
            },
            new String[]{
                    "Gia Cát Lượng: ta ko quen hắn, hắn cũng không phải chúa công của ta. ",
                    "Quan Vũ: ta không quen hắn, hắn không phải là đại ca của ta",
                    "Quan Vũ: Gia Cát Lượng, mau giúp ta nghĩ cách, nếu không đại ca của ta sẽ cho ta khuynh gia bại sản ",
                    "Gia Cát Lượng: được, việc này cứ để ta.",
                    "Gia Cát Lượng: chúa công....",
                    "Lưu Bị: quân sư, người định giúp Nhị Đệ trả nợ sao?"
            },
            new String[]{
                    "Gia Cát Lượng: Bình tĩnh bình tĩnh ",
                    "Gia Cát Lượng: đúng vậy, thần giúp Quan tướng quân trả ",
                    "Lưu Bị ( sáng mắt): thật hả? mau đưa tiền đây",
                    "Quan Vũ( haiz, khổ thân Gia Cát Lượng)"
            },
            new String[]{
                    "Gia Cát Lượng: thôi ta cứ nói với ngài vậy Quan tướng quân.",
                    "Quan Vũ: Tiểu Gia cứ nói",
                    "Gia Cát Lượng: Ngày mai sẽ có tuyết lớn, chúng ta có thể tranh thủ lúc Kinh Châu chống hàn mà lẻn vào.",
                    "Quan Vũ: Tuyết! ngươi trêu ta chắc. trời còn đang nắng to kia kìa "
            },
            new String[]{
                    "Gia Cát Lượng: Im miệng! Đừng có chọc tức ta, ta sắp không chịu nổi rồi. Ngươi không muốn ta giúp ngươi trả tiền sao?"
            },
            new String[]{
                    "Gia Cát Lượng: Đây là cơ hội duy nhất cho ngươi lập công chuộc tội, mai ta cùng chúa công sẽ đích thân dẫn quân lính đi đánh trận đầu, đợi cho lính tiên phong mở được cổng thành rồi, tướng quân dẫn theo quân áp sát thành tiêu diệt Hoàng Long ",
                    "Quan Vũ: Oh hô , quá được, thế nhưng.... liệu có tuyết không?"
            },
            new String[]{
                    "Quan Vũ: Được, quân sư, Quan Vũ nhận lệnh, xuất phát ngay, tái kiến quân sư, tái kiến đại ca"
            },
            new String[]{
                    "Gia Cát Lượng: Nhất định ta sẽ giết hết các ngươi"
            },
            new String[]{
                    "Quan Vũ: Đúng là có tuyết rồi, Gia Cát Lượng quả đúng là liệu sự như thần, được!"
            },
            new String[]{
                    "Gia Cát Lượng: Quan tướng quân, cổng thành đã bị phá, còn lại đều giao cho Quan tướng quân đấy.",
                    "Quan Vũ: Tiểu Gia cứ yên tâm, lần này mà thất bại ta sẽ trao ngay thanh Long Nguyệt Đao cho đại ca",
                    "Gia Cát Lượng: Được, ha ha ha..."
            },
            new String[]{
                    "Binh sỹ Đông Ngô: Quan Vũ đến công thành rồi, về bẩm báo với Quyền ca cho thêm quân cứu viện đến "
            },
            new String[]{
                    "Quan Vũ: Đám lính của Tôn Quyền đúng thật là đông, có điều thêm nữa thì ta cũng phải lấy lại Kinh Môn "
            },
            new String[]{
                    "Hạ Thức Hầu: Quan Vũ, nạp mạng đi!"
            },
            new String[]{
                    "Gi Cát Lượng: Chúa công, Kinh Châu đã lấy lại được rồi, người vui chứ?",
                    "Lưu Bị: (cười qua kẽ răng)"
            },
            new String[]{
                    "Quan Vũ: Đại ca, tiểu Gia, Tôn Quyền đầu hàng rồi ",
                    "Gia Cát Lượng: Ha ha ha, tốt. Tam túc đỉnh lập đã không còn nữa rồi.",
                    "Gia Cát Lượng: Chúa công, bọn tiểu đệ thắng liên tục bây giờ đang ngùn ngụt khí thế, nên tranh thủ lúc này để đánh bại Tào Tháo, đây là thời khắc thích hợp nhất.",
                    "Lưu Bị: ( đột nhiên dán mắt và Gia Cát Lượng) , Tiểu Gia, lại đánh Tào Tháo sao? Hãy hành động ngay đi, chiến lợi phẩm đang đợi chúng ta kìa.",
                    "Gia Cát Lượng: ( nhìn thấy mắt Lưu Bị sáng choang, không nhịn được cười nhạt, trong lòng thầm nghĩ: 'Ngốc')",
                    "Gia Cát Lượng: Đúng đấy đúng đấy, chúa công mau phái tiểu đệ đi"
            },
            new String[]{
                    "Gia Cát Lượng: không cần đâu chúa công, để thần đi, không cần người phải bận tâm đâu",
                    "Lưu Bị:  được rồi",
                    "Gia Cát Lượng: Quan tướng quân, tơi đây một chút "
            },
            new String[]{
                    "Gia Cát Lượng: ( nhỏ tiếng): Quan tướng quân, lệnh cho người mang theo 10 vạn thiết kỵ binh đi đánh Hứa Xương, tiêu diệt quân Tào, không được chậm trễ"
            },
            new String[]{
                    "Quan Vũ: ( hét lớn) 10 vạn?",
                    "Gia Cát Lượng: Xuỵt...tướng quân khẽ chứ, đừng để chúa công nghe được",
                    "Quan Vũ: Phải... phải, phải! chưa bao giờ ta mang nhiều quân đến vậy "
            },
            new String[]{
                    "Gia Cát Lượng: Tướng quân hãy đánh vào từ cửa Bắc, ta cùng Ngũ hổ chia nhau đánh từ cửa Đông, Tây, Nam bao vây Hứa Xương,cùng nhau tiêu diệt quân Tào ",
                    "Quan Vũ: Không thành vấn đề, việc này cứ để ta"
            },
            new String[]{
                    "Gia Cát Lượng ( hét lớn) : Quan tướng quân, đừng quên nhặt về ít kim ngân tài bảo nhé.  ",
                    "Lưu Bị : Nhị đệ, ta cũng đi !!!"
            },
            new String[]{
                    "Tào Tháo: Ai dà, Vân Trường vẫn còn sống sao?",
                    "Quan Vũ: Khốn khiếp, lần trước để ngươi chạy thoát, lần này ta nhất định phải lấy được thủ cấp của ngươi.",
                    "Tào Tháo: Ngươi muốn giết ta? Nhưng ta phụng mệnh Hoàng thượng tiêu diệt loạn tặc, Vân Trường, xem ra ngươi nên hạ giáp đầu hàng đi thì hơn",
                    "Quan Vũ: Câm ngay. Ngươi là thừa tướng? Có ai mà không biết ngươi mới là gian đảng của đại Hán?"
            },
            new String[]{
                    "Tào Tháo: (bối rối)",
                    "Quan Vũ: việc này có gì mà phải ngại? Bối rối gì chứ, Tào Tháo, rút binh khí ra đi "
            },
            new String[]{
                    "Tào Tháo: Đã vậy thì không còn gì để nói"
            },
            new String[]{
                    "Tào Tháo: Không lẽ là khó thoát được số mệnh sao?",
                    "Quan Vũ: Không có cách nào khác, ta mới là nhân vật chính trong game",
                    "tào Tháo: Hưh...ta cũng là nhân vật nam phản diện số 1 , có chết cũng không chết trong tay ngươi"
            },
            new String[]{
                    "Quan Vũ: Tào Tháo, nhà ngươi cũng được đấy "
            },
            new String[]{
                    "Tào Tháo: (ngươi còn chưa theo kịp ta đâu.)"
            }
    };

    /**
     * Returns slot 1 of the dialogue pair at dialogueIndex, which is an array of lines, not a
     * single string. It makes two unchecked reads: first dialoguePairs[dialogueIndex], then
     * element 1 of that entry. The index must satisfy 0 <= dialogueIndex < dialoguePairs.length,
     * and the entry must hold at least two elements. For an entry of length 1 the second read
     * throws ArrayIndexOutOfBoundsException, even though getFirstLine on the same index succeeds.
     * Nothing is cached between calls: the static field is read afresh each time.
     */
    static String[] getSecondLine(int dialogueIndex) {
        // Slot 1 is the second half of a pair. For a pair {A, B} stored at index 3,
        // getSecondLine(3) returns B, while getFirstLine(3) returns A. A null sitting in slot 1 is
        // passed back as null without any check, so the caller sees it only when it indexes the
        // result. A null entry at dialogueIndex itself makes this read throw NullPointerException
        // instead. The array handed back is the stored one, so writing into it changes what every
        // later call with the same index returns.
        return dialoguePairs[dialogueIndex][1];
    }

    /**
     * Returns slot 0 of the dialogue pair at dialogueIndex; with getSecondLine it splits one pair
     * entry into its two halves. This call needs only an in-range index and a non-null entry with
     * at least one element, so it can succeed on a one-element entry that getSecondLine rejects. A
     * negative index, or one at or past dialoguePairs.length, throws
     * ArrayIndexOutOfBoundsException with no fallback value. Callers that show both halves should
     * therefore check the entry length once, rather than rely on the first call's success.
     */
    static String[] getFirstLine(int dialogueIndex) {
        // This is the same two-step indexing as getSecondLine, with 0 in place of 1. With the pair
        // {A, B} stored at index 0, it returns A exactly as stored: an array reference, not a copy
        // of its lines. Any element the caller changes in A is therefore changed for every later
        // reader of that pair. Both getters read the field at call time rather than holding their
        // own reference, so they always agree on which table they index.
        return dialoguePairs[dialogueIndex][0];
    }

    /**
     * Returns the hint row at tipIndex with a single unchecked array read. Valid indices run from
     * 0 to 57; -1 or 58 throws ArrayIndexOutOfBoundsException. The result is a String[], not a
     * String, and its length varies. For example, getTip(2) returns a one-element row holding the
     * movement hint for keys 2, 4, 6 and 8. getTip(24) returns the zero-length row, so reading
     * element 0 of that result throws. Callers that show only the first string should check the
     * length before indexing.
     */
    static String[] getTip(int tipIndex) {
        // The returned array is the row stored in tips and is shared with every other caller.
        // Assigning to one of its elements changes the text that all later getTip calls for that
        // index return, because no copy is made here. Every lookup depends on the row's position
        // in the table, so reordering the rows silently changes which hint a given index fetches.
        return tips[tipIndex];
    }
}
