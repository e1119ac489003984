/*
 * Turns pipe-delimited glossary rows for three language pairs into Entry objects and finds which
 * entries occur in a piece of text. Each call to entries picks one row table by mode and parses
 * every row. For the reading directions it swaps source and target, then orders the list longest
 * source first. matchInText builds on that list, re-sorts it by target length and scans the text
 * greedily. Each character can belong to at most one match, so a longer phrase claims its
 * characters before any shorter word inside it. Nothing is cached; each call rebuilds and re-sorts
 * the lists from the string tables.
 */
package com.melteto.deeptrans.data.local;

import app.translate.TranslationDirection;
import app.translate.TranslationMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds only static tables and methods; the private constructor below keeps it from being
 * instantiated.
 */
public final class LocalGlossary {
    private LocalGlossary() {
    }

    /**
     * One glossary row after parsing; fields are final and set once, and entries() may create a
     * swapped copy rather than changing an existing one.
     */
    public static final class Entry {
        public final String source;
        public final String target;
        /**
         * Pronunciation of the target-side form in the forward table (Jyutping for Cantonese, IPA
         * for English, Pinyin for classical); when entries() swaps sides it keeps this value
         * unchanged.
         */
        public final String reading;
        public final String gloss;
        /**
         * Explanatory note from the fifth column, or an empty string when the row has only four
         * columns.
         */
        public final String note;
        public Entry(String source, String target, String reading, String gloss, String note) {
            this.source = source; this.target = target; this.reading = reading; this.gloss = gloss; this.note = note;
        }
    }

    /**
     * Rows in the form source|target|reading|gloss|note, with Mandarin in the first column and
     * Cantonese in the second; several Mandarin words share one Cantonese form, such as 他, 她 and 它
     * all mapping to 佢.
     */
    private static final String[] CANTONESE_ROWS = {
            "我们|我哋|ngo5 dei6|我们|粤语第一人称复数用「哋」表示，来自古汉语「等」义的合音",
            "你们|你哋|nei5 dei6|你们|同上，「哋」是粤语复数标记",
            "他们|佢哋|keoi5 dei6|他们|粤语第三人称单数用「佢」，复数加「哋」",
            "她们|佢哋|keoi5 dei6|她们|粤语不分性别，「佢」兼指他 / 她 / 它",
            "咱们|我哋|ngo5 dei6|咱们|粤语没有「咱们 / 我们」的区分，统一说「我哋」",
            "他|佢|keoi5|他|「佢」是粤语第三人称代词，本字一说为「渠」",
            "她|佢|keoi5|她|同「他」，粤语书面口语统一写「佢」",
            "它|佢|keoi5|它|指物时同样用「佢」",
            "什么|乜嘢|mat1 je5|什么|「乜」是「物」的白读，「嘢」指东西，合起来就是「什么东西」",
            "为什么|點解|dim2 gaai2|为什么|「點」是「怎」的粤语说法，「解」指解释，即「怎么解释」",
            "怎么|點|dim2|怎么|粤语用「點」承担「怎」的疑问义，如「點算」= 怎么办",
            "怎样|點樣|dim2 joeng2|怎样|「點樣」= 怎么样，样是方式",
            "这个|呢個|ni1 go3|这个|「呢」是近指，相当于「这」",
            "那个|嗰個|go2 go3|那个|「嗰」是远指，相当于「那」",
            "这些|呢啲|ni1 di1|这些|「啲」表示不定少量，相当于「些」",
            "那些|嗰啲|go2 di1|那些|同上，远指加「啲」",
            "这里|呢度|ni1 dou6|这里|「度」在粤语中指地方，「呢度」= 这个地方",
            "那里|嗰度|go2 dou6|那里|同上",
            "哪里|邊度|bin1 dou6|哪里|「邊」是「哪」的粤语说法",
            "谁|邊個|bin1 go3|谁|「邊個」直译是「哪个」，粤语用它来问人",
            "哪个|邊個|bin1 go3|哪个|同上",
            "什么时候|幾時|gei2 si4|什么时候|「幾」问时间与数量，如「幾點」= 几点",
            "多少|幾多|gei2 do1|多少|粤语用量词前的「幾多」，不用「多少」",
            "一点|啲|di1|一点|「啲」有「少许」义，如「啲水」= 一点水",
            "一些|啲|di1|一些|同「一点」，粤语不分「些 / 点」",
            "的|嘅|ge3|的|「嘅」是粤语的定语标记，相当于普通话「的」",
            "是|係|hai6|是|粤语系词用「係」，本字为「系」",
            "不是|唔係|m4 hai6|不是|否定词「唔」+ 系词「係」",
            "不|唔|m4|不|「唔」是粤语最常用的否定词，相当于「不」",
            "没有|冇|mou5|没有|「冇」是「无」的俗写，表示不存在或没有",
            "了|咗|zo2|了|「咗」是完成体标记，表示动作已完成，相当于「了」",
            "在|喺|hai2|在|「喺」表示所在或进行，如「喺屋企」= 在家",
            "正在|喺度|hai2 dou6|正在|「喺度」是进行体，如「喺度食飯」= 正在吃饭",
            "和|同|tung4|和|粤语连词用「同」，相当于「和 / 跟」",
            "跟|同|tung4|跟|同上",
            "给|畀|bei2|给|「畀」是古汉语「给予」义的保留，《诗经》已见",
            "被|俾|bei2|被|被动标记用「俾」，与「畀」同源",
            "都|都|dou1|都|粤语「都」兼表「也」义，如「我都去」= 我也去",
            "也|都|dou1|也|粤语不单说「也」，用「都」承担",
            "还|仲|zung6|还|「仲」表示仍然、更加，如「仲未」= 还没",
            "才|先至|sin1 zi3|才|粤语用「先至」表示「才」，语序也随之前置",
            "已经|已經|ji5 ging1|已经|与普通话同形，读音不同",
            "马上|即刻|zik1 hak1|马上|「即刻」即「立刻」，粤语常用",
            "现在|而家|ji4 gaa1|现在|「而家」本写作「而今」，是粤语时间副词",
            "刚才|頭先|tau4 sin1|刚才|「頭先」= 头里先头，指刚才",
            "明天|聽日|ting1 jat6|明天|「聽」有「明」义，来自古汉语「听朝」",
            "昨天|尋日|cam4 jat6|昨天|「尋」是「昨」的粤语说法",
            "今天|今日|gam1 jat6|今天|与普通话同形，读 gam1 jat6",
            "早上|朝早|ziu1 zou2|早上|「朝」保留古义「早晨」",
            "晚上|夜晚|je6 maan5|晚上|与普通话同形，粤语更常说「夜晚」",
            "东西|嘢|je5|东西|「嘢」指事物，来自古汉语「物」的音变",
            "事情|事|si6|事情|粤语单说「事」，说「有件事」",
            "小孩|細路|sai3 lou6|小孩|「細路」指小孩子，也有「细路仔」说法",
            "儿子|仔|zai2|儿子|「仔」兼指儿子与年轻男子",
            "女儿|女|neoi5|女儿|粤语单说「女」即女儿",
            "钱|錢|cin2|钱|与普通话同形，粤语读 cin2",
            "多少钱|幾多錢|gei2 do1 cin2|多少钱|「幾多」+「錢」，问价固定说法",
            "上班|返工|faan1 gung1|上班|「返」是回、去，「返工」即去上工",
            "下班|收工|sau1 gung1|下班|「收工」原指收工收摊，粤语指下班",
            "吃饭|食飯|sik6 faan6|吃饭|粤语说「食飯」不说「吃饭」，「食」是古汉语单音动词的直接保留；米饭写作「飯」",
            "吃|食|sik6|吃|「食」为古汉语用字，《论语》「食不厌精」即此字",
            "喝水|飲水|jam2 seoi2|喝水|粤语「喝」一律说「飲」，茶、酒、水都用「飲」",
            "喝|飲|jam2|喝|「飲」是古汉语用字，粤语完整保留",
            "睡觉|瞓覺|fan3 gaau3|睡觉|「瞓」是本字不明的粤语俗写，专指躺下睡",
            "睡|瞓|fan3|睡|同上",
            "看|睇|tai2|看|「睇」是古字，本义斜视，粤语用作「看」",
            "看见|睇見|tai2 gin3|看见|「睇見」= 看到，见作补语",
            "说|講|gong2|说|粤语说话一律用「講」，「说」只出现在书面语",
            "说话|講嘢|gong2 je5|说话|「講」+「嘢」，字面是「讲东西」",
            "走|行|haang4|走|粤语「行」表示步行，「走」则表示跑，与普通话相反",
            "跑|走|zau2|跑|粤语「走」= 跑、逃，如「走佬」= 逃跑",
            "站|企|kei5|站|「企」为古汉语「站立」义的保留",
            "拿|攞|lo2|拿|「攞」是粤语特有动词，表示取、拿",
            "找|搵|wan2|找|「搵」表示寻找，如「搵人」= 找人",
            "想|諗|nam2|想|「諗」表示思考、打算，粤语区分「想」（希望）与「諗」（思考）",
            "知道|知|zi1|知道|粤语口语常单说「知」",
            "喜欢|鍾意|zung1 ji3|喜欢|「鍾意」本作「中意」，粤语固定说法",
            "讨厌|憎|zang1|讨厌|「憎」是粤语表达厌恶的常用动词",
            "害怕|驚|geng1|害怕|「驚」兼指怕与担心",
            "哭|喊|haam3|哭|粤语「喊」= 哭，与普通话「喊」义不同",
            "生气|嬲|nau1|生气|「嬲」是古字，本义为纠缠，粤语专用作生气",
            "累|攰|gui6|累|「攰」是粤语方言字，表示疲累",
            "回家|返屋企|faan1 uk1 kei2|回家|「屋企」= 家，「返」= 回，字面是「回家里」",
            "回来|返嚟|faan1 lai4|回来|「嚟」= 来，是粤语趋向补语",
            "来|嚟|lai4|来|「嚟」是「来」的白读俗写",
            "做饭|煮飯|zyu2 faan6|做饭|粤语说「煮飯」不说「做饭」",
            "买东西|買嘢|maai5 je5|买东西|「嘢」= 东西，购物口语固定说法",
            "等一下|等陣|dang2 zan6|等一下|「陣」表示一会儿，即「等一会儿」",
            "漂亮|靚|leng3|漂亮|「靚」本义为妆饰美，粤语泛指好看",
            "好看|好睇|hou2 tai2|好看|粤语「看」作「睇」，故「好睇」",
            "好吃|好食|hou2 sik6|好吃|「食」为吃，故「好食」",
            "厉害|犀利|sai1 lei6|厉害|「犀利」本指坚固锐利，粤语引申为厉害",
            "便宜|平|peng4|便宜|粤语用「平」表价廉，「贵」仍用「貴」",
            "脏|污糟|wu1 zou1|脏|「污糟」是粤语形容不洁的固定词",
            "聪明|醒目|sing2 muk6|聪明|「醒目」指机灵、反应快",
            "快|快|faai3|快|与普通话同形",
            "慢慢|慢慢|maan6 maan2|慢慢|粤语可说「慢慢嚟」= 慢慢来",
            "差不多|差唔多|caa1 m4 do1|差不多|否定词「唔」嵌入其中",
            "一样|一樣|jat1 joeng6|一样|与普通话同形，读音不同",
            "不一样|唔同|m4 tung4|不一样|粤语直接用「唔同」表示不同",
            "不要|唔要|m4 jiu3|不要|「唔」+「要」",
            "不用|唔使|m4 sai2|不用|「使」表需要，「唔使」= 不用、不必",
            "不可以|唔得|m4 dak1|不可以|「得」表可以，「唔得」= 不行",
            "不行|唔得|m4 dak1|不行|同上",
            "没问题|冇問題|mou5 man6 tai4|没问题|「冇」= 没有",
            "对不对|啱唔啱|ngaam1 m4 ngaam1|对不对|「啱」表正确、合适，是粤语核心形容字",
            "对|啱|ngaam1|对|「啱」= 对、合适",
            "可以吗|得唔得|dak1 m4 dak1|可以吗|肯定词 +「唔」+ 否定词，是粤语正反问句式",
            "谢谢|多謝|do1 ze6|谢谢|受赠或受助较重时用「多謝」",
            "劳烦你|唔該|m4 goi1|劳烦你、谢谢|受轻微服务或劳烦别人时用「唔該」，与「多謝」分工明确",
            "对不起|對唔住|deoi3 m4 zyu6|对不起|字面是「对不住」，粤语不单说「对不起」",
            "没关系|唔緊要|m4 gan2 jiu3|没关系|「緊要」= 要紧，加否定即不要紧",
            "因为|因為|jan1 wai6|因为|与普通话同形",
            "但是|但係|daan6 hai6|但是|「係」作句末助词，粤语常用「但係」转折",
            "如果|如果|jyu4 gwo2|如果|与普通话同形，粤语也说「若果」",
            "一起|一齊|jat1 cai4|一起|「齊」= 齐，即一同",
            "先|先|sin1|先|粤语「先」常后置，如「你行先」= 你先走",
            "为什么这样|點解咁|dim2 gaai2 gam3|为什么这样|「咁」= 这么、这样",
            "这么|咁|gam3|这么|「咁」是程度指示词",
            "那么|咁|gam3|那么|粤语不区分远近程度，统一用「咁」",
            "很|好|hou2|很|粤语程度副词用「好」，不用单说「很」",
            "非常|好鬼|hou2 gwai2|非常|「好鬼」是粤语口语强调说法，正式文本用「非常」",
            "一起吃饭|一齊食飯|jat1 cai4 sik6 faan6|一起吃饭|典型粤语句式：一齊 + 食飯，可见「吃→食」与语序",
    };

    /**
     * Same five-column layout as the Cantonese table, with a Chinese phrase in the first column
     * and an English phrase in the second.
     */
    private static final String[] ENGLISH_ROWS = {
            "你好|Hey there|/heɪ ðer/|你好|英语日常问候很少直译 How are you，Hey there 更自然",
            "早上好|Morning|/ˈmɔːnɪŋ/|早上好|口语常把 Good 省掉，直接说 Morning",
            "晚上好|Evening|/ˈiːvnɪŋ/|晚上好|同上，Good evening 的口语省略式",
            "晚安|Nighty night|/ˈnaɪti naɪt/|晚安|亲近的人之间常用的轻松道别",
            "再见|See you around|/siː juː əˈraʊnd/|再见|比 Goodbye 随意，适合日常分别",
            "谢谢|Thanks a lot|/θæŋks ə lɒt/|谢谢|口语里比 I thank you 自然得多",
            "非常感谢|Much appreciated|/mʌtʃ əˈpriːʃieɪtɪd/|非常感谢|工作场合得体的感谢说法",
            "不客气|No worries|/nəʊ ˈwʌriz/|不客气|英式口语常用，语气轻松",
            "没问题|Sure thing|/ʃʊə θɪŋ/|没问题|爽快答应时的地道表达",
            "对不起|My bad|/maɪ bæd/|对不起|轻度道歉，口语里比 I apologize 常用",
            "没关系|It's all good|/ɪts ɔːl ɡʊd/|没关系|回应道歉时的自然说法",
            "怎么样|How's it going|/haʊz ɪt ˈɡəʊɪŋ/|怎么样|见面寒暄的固定说法",
            "我很好|I'm doing great|/aɪm ˈduːɪŋ ɡreɪt/|我很好|比 I'm fine 更积极自然",
            "我不知道|I have no idea|/aɪ hæv nəʊ aɪˈdɪə/|我不知道|口语里比 I don't know 更有分量",
            "明白了|Got it|/ɡɒt ɪt/|明白了|简短确认，职场和日常都常用",
            "我懂你的意思|I see what you mean|/aɪ siː wɒt juː miːn/|我理解你的意思|表示领会对方观点，比 I understand 更口语",
            "等一下|Hang on a sec|/hæŋ ɒn ə sek/|等一下|比 Wait a moment 更随意",
            "加油|You've got this|/juːv ɡɒt ðɪs/|加油|英语里不说 Add oil，鼓励人时这样说",
            "让我看看|Let me take a look|/let miː teɪk ə lʊk/|让我看看|自然表达接过东西查看",
            "说实话|To be honest|/tə biː ˈɒnɪst/|说实话|口语中引出真实看法的常用开场",
            "顺便说一句|By the way|/baɪ ðə weɪ/|顺便说一下|转换话题时的固定表达",
            "靠我吧|Count on me|/kaʊnt ɒn miː/|靠我吧|口语里比 Rely on me 更利落",
            "别担心|Don't sweat it|/dəʊnt swet ɪt/|别担心|美式口语，语气轻松",
            "回头见|Catch you later|/kætʃ juː ˈleɪtə/|回头见|朋友之间常用的道别",
    };

    /**
     * Same five-column layout, with modern Chinese first and the classical form second; phrase
     * rows such as 所以我就走了 sit alongside single-word rows.
     */
    private static final String[] CLASSICAL_ROWS = {
            "所以|是故|shì gù|所以、因此|「是故」= 因为这个缘故，出《论语》《孟子》等先秦文献，是最正式的因果连词；语气较弱时可用「故」",
            "因此|是故|shì gù|因此|同上，文言因果多用「是故」「故」「由是」",
            "但是|然|rán|但是|文言转折单用「然」字，「然」本义为这样，引申为转折",
            "然而|然|rán|然而|「然」即「然而」，文言不常用双音节转折连词",
            "可是|然|rán|可是|同上",
            "于是|遂|suì|于是、就|「遂」表示承接前事而有所行动，如「遂去」= 于是离开",
            "就|乃|nǎi|就|「乃」承接前后，表「于是、才」，先秦最常用",
            "才|乃|nǎi|才|同上，如「乃悟」= 才明白",
            "因为|以|yǐ|因为|文言「以」可表原因，如「不以物喜」",
            "如果|若|ruò|如果|「若」是文言假设连词，另有「苟」「如」",
            "虽然|雖|suī|虽然|文言单用「雖」，不缀「然」",
            "虽然如此|雖然|suī rán|虽然如此|「雖然」在汉代后渐用，先秦多单用「雖」",
            "并且|且|qiě|并且|「且」表递进，也可表「将要」",
            "和|與|yǔ|和、同|「與」是文言并列连词，兼作动词「给予」",
            "跟|與|yǔ|跟|同上",
            "还是|抑|yì|还是|文言选择问用「抑」「抑或」",
            "而已|耳|ěr|而已|「耳」是句末限止语气词，相当于「罢了」",
            "罢了|耳|ěr|罢了|同上，如「直不百步耳」",
            "我|吾|wú|我|「吾」多作主语，「余」「予」多作宾语，分工比现代汉语严格",
            "我们|吾等|wú děng|我们|文言复数可在人称后加「等」「辈」「曹」，也可径用单数形式",
            "你们|汝等|rǔ děng|你们|「汝」是第二人称，「等」表复数",
            "你|汝|rǔ|你|「汝」多用于平辈或上对下，敬称用「君」「子」「足下」",
            "您|君|jūn|您|文言无「您」字，敬称用「君」「子」「足下」",
            "他们|彼等|bǐ děng|他们|「彼」指对方，复数加「等」",
            "他|其|qí|他|「其」多作定语，「彼」多作主语，功能分工比现代汉语严格",
            "它|之|zhī|它|指物作宾语用「之」，如「取之」",
            "是|乃|nǎi|是|文言判断多用「……者，……也」句式，或「乃」「为」",
            "不是|非|fēi|不是|「非」是文言否定判断词，如「非我也」",
            "不|弗|fú|不|「弗」是先秦常用的否定副词",
            "没有|無|wú|没有|「無」即文言的「没有」",
            "的|之|zhī|的|「之」是文言定语标记，如「山中之水」",
            "说|曰|yuē|说|「曰」专用于引出话语，是文言叙事最基本的动词",
            "讲|曰|yuē|讲|同上",
            "回答|對曰|duì yuē|回答说|文言记言惯例用「對曰」",
            "走|行|xíng|走|文言「行」= 走；而「走」在文言是「跑」",
            "跑|走|zǒu|跑|文言「走」= 跑，与今义相反",
            "看|視|shì|看|「視」为一般的看，「觀」为细看、观看",
            "看见|見|jiàn|看见|「見」兼主动与被动",
            "听|聞|wén|听|「聞」本义为听到",
            "吃|食|shí|吃|「食」为文言「吃」，名词化则指食物",
            "喝|飲|yǐn|喝|「飲」为文言「喝」",
            "睡觉|寐|mèi|睡觉|「寐」指入睡，「寢」指躺卧",
            "想|欲|yù|想要|「欲」表意愿，如「欲往」= 想去",
            "要|欲|yù|要|同上",
            "可以|可|kě|可以|「可」表许可与可能",
            "很|甚|shèn|很|「甚」表程度深，如「甚喜」",
            "非常|極|jí|非常|「極」表极致程度",
            "都|皆|jiē|都|「皆」表全部，也说「悉」「咸」",
            "全|悉|xī|全|「悉」= 全部，如「悉听尊便」",
            "一起|俱|jù|一起|「俱」= 一同，如「俱往」",
            "这个|此|cǐ|这个|「此」是近指代词，与「彼」相对",
            "那个|彼|bǐ|那个|「彼」是远指代词",
            "这里|此處|cǐ chù|这里|文言常用「此处」「此地」",
            "哪里|何處|hé chù|哪里|疑问代词「何」加处所词",
            "什么|何|hé|什么|「何」兼问事物与原因",
            "为什么|何以|hé yǐ|为什么|「何以」= 凭什么，「何故」= 什么缘故",
            "怎么|何以|hé yǐ|怎么|同上",
            "孩子|童子|tóng zǐ|孩子|「童子」指未成年的男孩",
            "老师|夫子|fū zǐ|老师|「夫子」是对师长、长者的尊称",
            "朋友|友|yǒu|朋友|文言单说「友」，如「择友」",
            "学习|學|xué|学习|与今同形，也说「習」",
            "知道|知|zhī|知道|与今同形",
            "喜欢|好|hào|喜欢|「好」读去声表喜爱，如「好读书」",
            "害怕|懼|jù|害怕|「懼」= 恐惧",
            "高兴|喜|xǐ|高兴|「喜」表喜悦",
            "生气|怒|nù|生气|「怒」= 发怒",
            "哭|泣|qì|哭|「泣」为无声流泪，「哭」为出声而哭",
            "快|疾|jí|快|「疾」表快速，也说「速」",
            "慢|緩|huǎn|慢|「緩」表缓慢",
            "少|寡|guǎ|少|「寡」表少，如「寡言」",
            "钱|金|jīn|钱|文言多用「金」，「錢」多指铜钱",
            "时候|時|shí|时候|文言单说「时」",
            "从前|昔|xī|从前|「昔」与「今」相对",
            "现在|今|jīn|现在|「今」= 现在",
            "过去|往|wǎng|过去|「往」= 以前",
            "明天|明日|míng rì|明天|与今同形，也说「翌日」",
            "好的|善|shàn|好|「善」表好、对",
            "不好|不善|bù shàn|不好|如「不善者」见于先秦文献",
            "谢谢|謝|xiè|谢谢|文言单说「谢」，也说「多谢」",
            "对不起|歉|qiàn|对不起|文言「歉」表歉意，如「致歉」",
            "再见|別|bié|再见|文言送别用「別」，如「执手相别」",
            "吗|乎|hū|吗|「乎」是文言疑问语气词，附于句末，如「不亦说乎」",
            "呢|哉|zāi|呢|「哉」表反问或感叹，如「何哉」",
            "吧|也|yě|吧|「也」可表判断或肯定语气",
            "了|矣|yǐ|了|「矣」表已然，相当于「了」，如「已去矣」",
            "啊|焉|yān|啊|「焉」兼语气与指代功能",
            "很漂亮|甚美|shèn měi|很漂亮|文言形容词前加「甚」表程度",
            "所以我就走了|是故吾遂去|shì gù wú suì qù|所以我就走了|典型文言因果加承接结构：是故 + 吾 + 遂 + 去，可作句式范例",
    };

    /**
     * Returns a fresh, mutable list each call, so callers such as matchInText may re-sort it
     * without affecting later calls.
     */
    public static List<Entry> entries(TranslationMode mode, TranslationDirection direction) {
        List<Entry> results = new ArrayList<>();
        // In these three directions the second column is the input side, so each entry is swapped
        // to make source hold the text being read; any other direction, including null, keeps the
        // table orientation.
        boolean reverse = direction == TranslationDirection.CANTONESE_TO_MANDARIN
                || direction == TranslationDirection.CLASSICAL_TO_MODERN
                || direction == TranslationDirection.ENGLISH_TO_CHINESE;
        String[] rows;
        // Any mode other than CLASSICAL or ENGLISH, null included, falls back to the Cantonese
        // table.
        if (mode == TranslationMode.CLASSICAL) rows = CLASSICAL_ROWS;
        else if (mode == TranslationMode.ENGLISH) rows = ENGLISH_ROWS;
        else rows = CANTONESE_ROWS;
        for (String row : rows) {
            Entry entry = parse(row);
            // Rows with fewer than four columns are skipped rather than failing the whole list.
            if (entry == null) continue;
            // The swapped copy moves only source and target; reading, gloss and note stay as
            // written.
            results.add(reverse ? new Entry(entry.target, entry.source, entry.reading, entry.gloss, entry.note) : entry);
        }
        // Longest source first, so a multi-character phrase precedes the single words inside it;
        // Collections.sort is stable, so equal lengths keep table order.
        Collections.sort(results, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return b.source.length() - a.source.length();
            }
        });
        return results;
    }

    /**
     * Returns at most limit entries whose target string appears in source, ordered by target
     * length rather than by position in the text; one entry is added again for each separate,
     * non-overlapping occurrence.
     */
    public static List<Entry> matchInText(TranslationMode mode, TranslationDirection direction, String source, int limit) {
        List<Entry> matches = new ArrayList<>();
        // Null or empty text yields an empty list without building the glossary.
        if (source == null || source.isEmpty()) return matches;
        List<Entry> entries = entries(mode, direction);
        // Re-sorts by target because matching below searches for target strings; the longest
        // targets are tried first so they claim characters before shorter ones.
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return b.target.length() - a.target.length();
            }
        });
        // One flag per char of source; a flag set by an earlier, longer match blocks every later
        // match that touches that position.
        boolean[] covered = new boolean[source.length()];
        for (Entry entry : entries) {
            // Entries with an empty target or an empty reading are never matched; an empty target
            // would otherwise be found at every index.
            if (entry.target == null || entry.target.isEmpty() || entry.reading.isEmpty()) continue;
            int index = 0;
            // Example with the Cantonese table in the forward direction and the text 我哋食飯: 我哋
            // covers positions 0 to 1 and 食飯 covers 2 to 3. The single-character target 食 then
            // finds position 2 already covered and adds nothing.
            while ((index = source.indexOf(entry.target, index)) >= 0) {
                boolean overlaps = false;
                for (int i = index; i < index + entry.target.length(); i++) {
                    if (covered[i]) {
                        overlaps = true;
                        break;
                    }
                }
                // A blocked occurrence only moves the search one char on, so a later, uncovered
                // occurrence of the same target can still be matched.
                if (overlaps) {
                    index += 1;
                    continue;
                }
                // Marks the whole span before recording the match, so other entries sharing this
                // target, such as the three rows mapping to 佢, are blocked at this spot.
                for (int i = index; i < index + entry.target.length(); i++) covered[i] = true;
                matches.add(entry);
                // The check runs after adding, so a limit of zero or below still returns one
                // match, the first one found.
                if (matches.size() >= limit) return matches;
                // Moving one char on is enough, because any occurrence starting inside the span
                // just marked will hit a covered flag.
                index += 1;
            }
        }
        return matches;
    }

    /**
     * Returns null for a null row or one with fewer than four fields, and the caller skips those.
     */
    private static Entry parse(String row) {
        if (row == null) return null;
        // The pipe is escaped because split takes a regular expression. Trailing empty fields are
        // dropped, so a row ending in | behaves like a four-column row.
        String[] parts = row.split("\\|");
        if (parts.length < 4) return null;
        // Fields beyond the fifth are ignored, and a missing note becomes an empty string rather
        // than null.
        return new Entry(parts[0], parts[1], parts[2], parts[3], parts.length > 4 ? parts[4] : "");
    }
}
